/*
 * Keeps the login session in a lazily created singleton: the application context, current account,
 * force-login flag, floating window and a weakly held LoginCallback. Accounts persist in
 * PreferenceStore as a JSON array under userListKey, and the last logged-in user under
 * lastUserKey. startLogin reuses the saved last user through an authorize request whose
 * LoginHandler reports back, or opens the login screen when none is saved. prepareCallback must
 * succeed before a flow starts, since results reach the caller only through the reference it
 * stores.
 */
package com.fentenix.openid.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.fentenix.openid.channel.request.AuthorizeRequest;
import com.fentenix.openid.channel.device.FloatingWindowManager;
import com.fentenix.openid.channel.device.Logger;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.ui.ActivityStack;
import com.fentenix.openid.channel.ui.LoginActivity;
import com.fentenix.openid.channel.ui.SettingCenterActivity;
import com.fentenix.openid.channel.view.FloatingWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    public static int deviceType = 1; // 默认手机
    public static String appId;

    public static String lastUserKey = "last_user";
    public static String userListKey = "user_list";

    protected static SessionManager instance;

    public WeakReference<LoginCallback> loginCallback;

    private Context appContext;

    private UserAccount currentAccount;
    private boolean forceLogin;
    public FloatingWindow floatingWindow;
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public boolean floatingVisible = false;

    /**
     * 300 gives "tablet" and 200 gives "tv"; any other value, including the default 1, gives
     * "phone".
     */
    public static String deviceTypeName(int deviceType) {
        if (deviceType == 300) {
            return "tablet";
        }
        if (deviceType == 200) {
            return "tv";
        }
        return "phone";
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public void setAppContext(Context context) {
        // Keeping the application context rather than the Activity stops the singleton from
        // holding an Activity alive.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Parses the saved user JSON into an account and authorizes with its username and voucher; the
     * LoginHandler built here receives the result. Malformed JSON is only printed, so no screen
     * opens and no callback fires.
     */
    public void autoLogin(final Context activity, final String userInfo, final boolean isForceLogin) {
        // 自动登录
        try {
            JSONObject jo = new JSONObject(userInfo);
            UserAccount account = new UserAccount();
            account.loadFromJson(jo);
            String userName = account.getUsername();
            AuthorizeRequest authorizeRequest = new AuthorizeRequest(2, appId, userName, account.getVoucher());
            LoginManager.getInstance().authorize(activity, authorizeRequest, new LoginHandler(this, account, activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startLogin(final Context context, final boolean isForceLogin) {
        PreferenceStore store = new PreferenceStore(context);
        String userinfo = store.getString(lastUserKey, "");
        // 如果有保存的默认登录用户信息，则直接登录
        if (!TextUtils.isEmpty(userinfo)) {
            autoLogin(context, userinfo, isForceLogin);
        } else {
            // 打开登录界面
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // The event is sent on both branches, with the force flag as the string "true" or "false".
        Map<String, String> values = new HashMap<String, String>();
        values.put("OpenIsForceLogin", isForceLogin + "");
        StatisticsReporter.onEvent("100002", values);
    }

    public void openSettingCenter(final Context context, final boolean isForceLogin, LoginCallback callback) {
        if (!prepareCallback(callback)) {
            return;
        }

        UserAccount account = SessionManager.getInstance().getCurrentAccount();
        // With no current account or no username, the call falls back to the login flow instead of
        // opening settings.
        if (account == null || account.getUsername() == null) {
            startLogin(context, isForceLogin);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, SettingCenterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        StatisticsReporter.onEvent("100003", null);
    }

    public void setCurrentAccount(UserAccount currentAccount) {
        this.currentAccount = currentAccount;
    }

    public void saveAccountList(List<UserAccount> list) {
        PreferenceStore store = new PreferenceStore();
        JSONArray array = new JSONArray();
        // An account whose toJson throws is skipped, so the saved array can hold fewer entries
        // than the list.
        for (UserAccount userAccount : list) {
            try {
                JSONObject obj = userAccount.toJson();
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        store.putString(userListKey, array.toString());
    }

    public void setFloatingVisible(boolean visible) {
        floatingVisible = visible;
    }

    public boolean isFloatingVisible() {
        return floatingVisible;
    }

    public boolean prepareCallback(LoginCallback loginCallback) {
        if (loginCallback == null) {
            Logger.log("OpenIDApplication", "mLoginResultCallback is null ");
            return false;
        }
        // The callback is stored before the context check, so it is replaced even when this
        // returns false; being weak, it is lost once the caller drops its own reference.
        this.loginCallback = new WeakReference<LoginCallback>(loginCallback);
        LoginCallback callback = this.loginCallback.get();
        if (callback == null) {
            return false;
        }
        if (SessionManager.getInstance().getAppContext() == null) {
            Logger.log("OpenIDApplication", "context is null ");
            // Before init the caller is told at once, with code 1.
            callback.onResult(1, "context is null, is openid init success?");
            return false;
        }
        return true;
    }

    public void addAccount(UserAccount account) {
        List<UserAccount> list = getAccountList();
        if (list == null) {
            list = new ArrayList<UserAccount>();
        }
        UserAccount user = null;
        for (UserAccount userAccount : list) {
            // Example: saved ids [5, 9] plus a new account with id 9 gives [9, 5], with the new
            // object first; only the first match is removed.
            if (userAccount.getUserId() == account.getUserId()) {
                user = userAccount;
                break;
            }
        }
        if (user != null) {
            list.remove(user);
        }
        list.add(0, account);
        saveAccountList(list);
    }

    public void setForceLogin(boolean isForceLogin) {
        forceLogin = isForceLogin;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public FloatingWindow getFloatingWindow() {
        return floatingWindow;
    }

    public Context getAppContext() {
        return appContext;
    }

    public UserAccount getCurrentAccount() {
        return currentAccount;
    }

    public List<UserAccount> getAccountList() {
        PreferenceStore store = new PreferenceStore(appContext);
        String ret = store.getString(userListKey, "");
        List<UserAccount> list = new ArrayList<UserAccount>();
        // An empty stored string yields an empty list; a parse error partway keeps the accounts
        // read before it.
        if (ret.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(ret);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                UserAccount account = new UserAccount();
                account.loadFromJson(obj);
                list.add(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void logout() {
        // Before init, logout does nothing and sends no callback.
        if (appContext == null)
            return;

        StatisticsReporter.setUser(null);
        ActivityStack.getInstance().finishAll();

        // 本地清理信息
        PreferenceStore store = new PreferenceStore(appContext);
        // Clearing the saved last user makes the next startLogin open the login screen instead of
        // logging in automatically.
        store.putString(lastUserKey, null);// 设置为空，下次启动APP时，不会自动登录
        SessionManager.getInstance().setCurrentAccount(null);
        // 回调登录接口
        LoginCallback callback = (loginCallback == null) ? null : loginCallback.get();
        if (callback != null) {
            callback.onResult(2, null);
        }
    }

    public void destroy() {
        if(FloatingWindowManager.getInstance() != null){
            FloatingWindowManager.getInstance().release();
        }
        if (floatingWindow != null) {
            // After dismissal the field is null, so OpenIdManager.setFloatingVisible becomes a
            // no-op.
            floatingWindow.dismiss();
            floatingWindow = null;
        }
        Logger.log("OpenIDApplication", "应用销毁,清理悬浮球!");
    }
}
