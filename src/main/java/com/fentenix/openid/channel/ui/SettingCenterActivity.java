/*
 * Shows the account settings screen. Without a current user or username it shows only a notice
 * panel whose button opens LoginActivity. Otherwise it builds a menu list from the account type,
 * the name-auth state and whether a mobile is bound. A masked mobile and the username appear as
 * item tags, and a clickable service phone number sits below the list. Item clicks are matched by
 * title text: they open the matching activity and finish this one, show an unbind confirmation, or
 * log out. Back and the back button report the login result, which closes the whole stacked flow.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingCenterActivity extends OpenIdBaseActivity implements View.OnClickListener,
        ListView.OnItemClickListener {
    private static String TAG = "SettingCenterActivity";

    private LinearLayout notLoginLayout;
    private LinearLayout settingContentLayout;

    private Button loginButton;

    private ListView menuList;
    private SimpleAdapter menuAdapter;

    /**
     * Filled in onCreate with one map per menu title, in the same order as menuTitles and
     * menuTags, so the list position indexes all three.
     */
    private List<HashMap<String,String>> menuItems = new ArrayList<HashMap<String,String>>();
    private String[] menuTitles;
    private String[] menuTags;

    private UserAccount currentUser ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightButtonVisibility(View.GONE);
        setTitle(ResourceUtil.getString(this, "ipay_openid_setting_center"));
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);

        //布局文件中写入主要内容
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout content = (LinearLayout)layoutInflater.inflate(
                ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_setting"), this.getContentLayout());

        notLoginLayout = (LinearLayout)content.findViewById(ResourceUtil.getId(this,"not_login_notice_layout"));
        settingContentLayout = (LinearLayout)content.findViewById(ResourceUtil.getId(this,"setting_content_layout"));

        currentUser = SessionManager.getInstance().getCurrentAccount();

        // An account without a username counts as not logged in here.
        if(currentUser == null || currentUser.getUsername() == null){
            notLoginLayout.setVisibility(View.VISIBLE);
            settingContentLayout.setVisibility(View.GONE);
            loginButton = (Button)notLoginLayout.findViewById(ResourceUtil.getId(this, "login_btn"));
            loginButton.setOnClickListener(this);
        }else{
            notLoginLayout.setVisibility(View.GONE);
            settingContentLayout.setVisibility(View.VISIBLE);
            menuList = (ListView) content.findViewById(ResourceUtil.getId(this, "menus_list"));

            String mobile = currentUser.getMobile();
            String hideMobile = "";
            if(mobile != null){
                // Keeps the first three characters and everything from index 7 on; "13812345678"
                // becomes "138****5678". The mobile must have at least 7 characters.
                hideMobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
            }

            // There are four menu variants. Account type 2 adds modify-username first. authState
            // 0 with a non-zero authManner adds name-auth before exit. The bind or unbind title
            // depends on whether a mobile is set.
            if(currentUser.getAccountType() == 2){
                if (currentUser.getAuthState() ==0 && currentUser.getAuthManner() != 0) {
                    menuTitles = new String[]{
                            ResourceUtil.getString(this,"ipay_openid_modify_username"),
                            ResourceUtil.getString(this,"ipay_openid_modify_password"),
                            ResourceUtil.getString(this, currentUser.getMobile()==null?"ipay_openid_bind_phone":"ipay_openid_unbind_phone"),
                            ResourceUtil.getString(this,"ipay_openid_name_auth"),
                            ResourceUtil.getString(this,"ipay_openid_exit")
                    };
                    // personalinfo text
                    menuTags = new String[]{currentUser.getUsername(), null, hideMobile, null, null};
                } else {
                    menuTitles = new String[]{ResourceUtil.getString(this,"ipay_openid_modify_username"),
                            ResourceUtil.getString(this,"ipay_openid_modify_password"),
                            ResourceUtil.getString(this, currentUser.getMobile()==null?"ipay_openid_bind_phone":"ipay_openid_unbind_phone"),
                            ResourceUtil.getString(this,"ipay_openid_exit")};
                    // personalinfo text
                    menuTags = new String[]{currentUser.getUsername(), null, hideMobile, null};
                }
            }else{
                if (currentUser.getAuthState() ==0 && currentUser.getAuthManner() != 0) {
                    menuTitles = new String[]{
                            ResourceUtil.getString(this,"ipay_openid_modify_password"),
                            ResourceUtil.getString(this, currentUser.getMobile()==null?"ipay_openid_bind_phone":"ipay_openid_unbind_phone"),
                            ResourceUtil.getString(this,"ipay_openid_name_auth"),
                            ResourceUtil.getString(this,"ipay_openid_exit")
                    };
                    // personalinfo text
                    menuTags = new String[]{null, hideMobile, null,null};
                } else {
                    menuTitles = new String[]{ResourceUtil.getString(this,"ipay_openid_modify_password"),
                            ResourceUtil.getString(this, currentUser.getMobile()==null?"ipay_openid_bind_phone":"ipay_openid_unbind_phone"),
                            ResourceUtil.getString(this,"ipay_openid_exit")};
                    // personalinfo text
                    menuTags = new String[]{null, hideMobile,null};
                }
            }


            // In all four variants menuTags has the same length as menuTitles (5, 4, 4 or 3), so
            // indexing both by i stays in bounds.
            int len = menuTitles.length;
            for(int i = 0; i< len; i++){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle",menuTitles[i]);
                map.put("itemTag",menuTags[i]);
                menuItems.add(map);
            }

            // The keys pair with the view ids in `to` by position; SimpleAdapter shows a null tag
            // as empty text.
            String[] from = {"itemTitle", "itemTag"};

            int[] to = {ResourceUtil.getId(this, "setting_menu_title"),
                    ResourceUtil.getId(this, "setting_menu_tag")};
            menuAdapter = new SimpleAdapter(this,
                    menuItems,
                    ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_setting_item"),
                    from,
                    to);

            menuList.setAdapter(menuAdapter);
            menuList.setOnItemClickListener(this);
            TextView callPhoner = (TextView) content.findViewById(ResourceUtil.getId(this, "phoneNumber_tv"));
            String phoneNumber = ResourceUtil.getString(this, "ipay_openid_server_phone_number");
            SpannableString ss = new SpannableString(phoneNumber);
            // The whole service number is one span, so a tap anywhere on it goes to
            // SettingCenterPhoneSpan.
            ss.setSpan(new SettingCenterPhoneSpan(this, phoneNumber),
                    0,
                    phoneNumber.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight stops the link from flashing a background color when it is
            // pressed.
            callPhoner.setHighlightColor(Color.TRANSPARENT);
            callPhoner.append(ss);
            callPhoner.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Class<?> cls = null;

        // Items are matched by their displayed title rather than by position, because positions
        // shift between the four menu variants.
        if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_modify_username"))) {
            cls = ModifyUserNameActivity.class;
            StatisticsReporter.onEvent("100022", null);
        }else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_modify_password"))) {
            cls = ModifyPasswordActivity.class;
            intent.putExtra("isSettingEnter", true);
            StatisticsReporter.onEvent("100027", null);
        }else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_bind_phone"))
                || menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_unbind_phone"))
                ) {
            // With a mobile already bound, the item shows the unbind confirmation and returns
            // early, so this screen stays open.
            if (currentUser.getMobile()==null) {
                intent.putExtra("isSettingEnter", true);
                cls = BindPhoneActivity.class;
                StatisticsReporter.onEvent("100032", null);
            } else {
                showUnbindDialog();
                return;
            }
        }else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_name_auth"))) {
            cls = NameAuthActivity.class;
            intent.putExtra("isSettingEnter",true);
        }else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_exit"))){
            // Exit leaves cls null, so this screen is neither replaced nor finished after
            // SessionManager.logout.
            StatisticsReporter.onEvent("100041", null);
            SessionManager.getInstance().logout();
        }

        if(cls != null){
            intent.setClass(this, cls);
            startActivity(intent);
            finish();
        }
    }

    private void showUnbindDialog() {
        SettingCenterUnbindCallback unbindCallback = new SettingCenterUnbindCallback(this);
        // The cancel and certain labels become the two dialog buttons; the dialog's outcome is
        // handled by SettingCenterUnbindCallback, which receives this activity.
        ConfirmDialog unbindNotice = new ConfirmDialog(this, null,
                ResourceUtil.getString(this, "ipay_openid_unbind_notice"),
                ResourceUtil.getString(this, "ipay_openid_cancel"),
                ResourceUtil.getString(this, "ipay_openid_certain"),
                null, unbindCallback);
        unbindNotice.show();
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this screen first; returnLoginResult then reports to the
        // callback and finishes the rest of the stack.
        super.onBackPressed();
        returnLoginResult();
    }

    @Override
    public void onClick(View v) {
        // Compares view identity, not ids; loginButton is only set in the not-logged-in layout, so
        // otherwise it stays null and never matches.
        if (v == getBackButton())
        {
            returnLoginResult();
            finish();
        }else if (v == loginButton)
        {
            Intent intent = new Intent(SettingCenterActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
