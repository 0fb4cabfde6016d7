/*
 * Closes the owning web activity by finishing it when the attached view is clicked.
 */
package com.fentenix.openid.channel.ui;

import android.view.View;

/**
 * 关闭按钮点击事件
 */
class CloseClickListener implements View.OnClickListener {
	CommonWebActivity activity;
     
     CloseClickListener(CommonWebActivity activity) {
    	 this.activity = activity;
	}
     
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
