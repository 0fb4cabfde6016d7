/*
 * Asks for the user's current password inside the dialog that LoginPage owns and sends it to the
 * server for checking. The constructor borrows LoginPage's dialog and root view, so LoginPage must
 * already be open. initViews then shows the modify-password section and hides the others. Confirm
 * sends a non-empty password through AccountService, and ModifyPasswordListener moves on to the
 * next step or reports the error.
 */
package com.fentenix.account.ui;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.ToastUtil;
import com.fentenix.pay.callback.ResultCallback;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

/**
 * 修改密码
 */
public class ModifyPasswordPage extends BaseView implements View.OnClickListener{
	final static String TAG = "u";

	/**
	 * Package-level so ModifyPasswordListener can read the checked password when it opens the next
	 * step.
	 */
	EditText oldPasswordInput;
	
	/**
	 * Takes the dialog and view from the LoginPage singleton; if that page was never opened both
	 * are null, and initViews then does nothing.
	 */
	public ModifyPasswordPage(Context context,
                              ResultCallback listener) {
		this.context = context;
		dialog = LoginPage.getInstance().getDialog();
		rootView = LoginPage.getInstance().getView();
		this.listener = listener;
	}
	
	/**
	 * 校验旧密码
	 * 
	 * @param originalPassword
	 */
	private void verifyOldPassword(String originalPassword) {
        // A new listener per request is tied to this page so it can read the input and close the
        // shared dialog.
        AccountService.getInstance().modifyPassword(originalPassword, new ModifyPasswordListener(this));
	}

	@Override
	public void initViews() {
		// Skips all setup when no root view was borrowed, which also keeps the findViewById calls
		// below from running on null.
		if(rootView==null){
			return;
		}

		rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout")).setVisibility(View.VISIBLE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout")).setVisibility(View.GONE);

		TextView title = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_modify_password_title"));
		title.setText(context.getString(ResourceUtil.getStringId(context, "ipay_person_center_change_pwd")));
		
		this.oldPasswordInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "et_modify_password_ui_input_password"));
		oldPasswordInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_input_original_pwd")));
		oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Same 24-character cap that the login password input uses.
		oldPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
		focusAndShowInput(oldPasswordInput);

		rootView.findViewById(ResourceUtil.getId(context, "tv_modify_password_ui_cancel")).setOnClickListener(this);
		rootView.findViewById(ResourceUtil.getId(context, "tv_modify_password_ui_confirm")).setOnClickListener(this);
	}
	
	@Override
	protected void release() {
		super.release();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(context, "tv_modify_password_ui_cancel")) {
			// Cancel closes the whole shared dialog, not just this section.
			dismissDialog(dialog);
		} else if (id == ResourceUtil.getId(context, "tv_modify_password_ui_confirm")) {
			//校验旧密码
			String oldPassword = oldPasswordInput.getText().toString();
			// An empty password is stopped here with an error toast, and no loading dialog or
			// request is started.
			if (TextUtils.isEmpty(oldPassword)) {
				ToastUtil.showError(context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_pwd_not_null")));
				return;
			}
			// The loading dialog shown here is dismissed by ModifyPasswordListener in both
			// callbacks; the cast needs an Activity context.
			LoadingDialog.show((Activity)context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_jiaoyan_old_pwd")));
			verifyOldPassword(oldPassword);
		}
	}

}
