/*
 * Stores strings in the private pay_default shared preferences, and commits each put immediately.
 */
package com.fentenix.pay.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.DeviceInfo;
import com.fentenix.log.Logger;

public class PrefsStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

    public PrefsStore() {
    	Context context = DeviceInfo.getInstance().getContext();
    	initPrefs(context);
    }

    public PrefsStore(Context context) {
    	initPrefs(context);
    }
    
    private void initPrefs(Context context) {
    	// A non-null context is required here. Otherwise prefs and editor stay unset, and putValue
    	// and getValue cannot be used on this instance.
    	if(context != null) {
    		prefs = context.getSharedPreferences("pay_default", Context.MODE_PRIVATE);
    		editor = prefs.edit();
    	} else {
    		Logger.warn("");
    	}
    }
	
   public void putValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getValue(String key,String defValue) {
        return prefs.getString(key, defValue);
    }
}
