/*
 * Shows a list of UserAccount as rows, each with its username and a delete icon. The list is held
 * by reference and shared with AccountDeleteClickListener, which edits it in place, saves it and
 * posts to the same handler.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.ui.res.ResourceUtil;

import java.util.List;

public class AccountListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Package-visible so the delete listener can remove entries; getCount and getView always read
	 * the current contents.
	 */
	List<UserAccount> accounts;
	/**
	 * Gets one message per row deletion; the adapter itself never sends to it.
	 */
	Handler handler;
	
	public AccountListAdapter(Context context,List<UserAccount> accounts,Handler handler) {
		super();
		this.context = context;
		this.accounts = accounts;
		this.handler = handler;
	}
	
	public int getCount() {
		return accounts.size();
	}

	public Object getItem(int position) {
		return accounts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its two views looked up once, while a recycled row reuses the
		// ViewHolder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,
					"ipay_openid_account_listitem_layout"), null);
			holder.nameView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "username_textview"));
			holder.deleteView = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "delete_account_imageview"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final UserAccount userAccount = accounts.get(position);
		holder.nameView.setText(userAccount.getUsername());
		// The listener is replaced on every bind, because a recycled row would otherwise keep the
		// account and position of the row it showed before.
		holder.deleteView.setOnClickListener(new AccountDeleteClickListener(this, userAccount, position));
		return convertView;
	}


	class ViewHolder {	
		private TextView nameView;
		private ImageView deleteView;
	}

}
