/*
 * Deletes one saved account from the list behind an AccountListAdapter when its delete icon is
 * tapped, saves the shortened list, refreshes the rows and sends the deleted username to the
 * adapter's handler.
 */
package com.fentenix.openid.channel.ui;

import android.os.Message;
import android.view.View;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.login.UserAccount;

class AccountDeleteClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    final UserAccount account;
    final int position;
    
    AccountDeleteClickListener(AccountListAdapter adapter, UserAccount account, int position) {
        this.adapter = adapter;
        this.account = account;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        Message msg = adapter.handler.obtainMessage();
        msg.arg1 = -1;
        msg.obj = account.getUsername();
        adapter.accounts.remove(position);
        // The list is saved only after the removal, so the stored list no longer contains the
        // deleted account.
        SessionManager.getInstance().saveAccountList(adapter.accounts);
        adapter.notifyDataSetChanged();
        adapter.handler.sendMessage(msg);
    }
}
