/*
 * Public entry point of the SDK, a lazily created singleton that forwards to SessionManager. init
 * must run first: it stores the appId and application context that later calls depend on, sets up
 * the floating window, records the device type, and sends a user-active report and a start event.
 * login and logout first pass through prepareCallback, which registers the callback weakly and
 * stops the call if the callback is null or the context is missing. login then sets the force flag
 * before starting the login flow.
 */
package com.fentenix.openid.channel;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.fentenix.openid.stats.data.AppInfo;
import com.fentenix.openid.stats.data.BaseInfo;
import com.fentenix.openid.stats.data.StatsConfig;
import com.fentenix.openid.stats.data.UserBaseInfo;
import com.fentenix.openid.stats.report.UserActiveReporter;
import com.fentenix.openid.channel.device.FloatingWindowManager;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.request.CommonParams;

public class OpenIdManager {

	public final static String TAG = "a";

	private SessionManager sessionManager;

	public static int sdkVersion = 2;
	public static String appName = "";
	public static String appKey = "";

	private OpenIdManager(){
		sessionManager = SessionManager.getInstance();
	}

	private static OpenIdManager instance;

	public static OpenIdManager getInstance(){
		if(instance == null){
			synchronized (OpenIdManager.class) {
				if(instance == null){
					instance = new OpenIdManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 初始化
	 */
	public void init(Activity act, int deviceType, String appId){
		SessionManager.appId = appId;
		sessionManager.setAppContext(act);

		FloatingWindowManager.getInstance().init(act);

		SessionManager.deviceType = deviceType;
		StatsConfig.setDebug(false);
		reportUserActive(act, appId);
		StatisticsReporter.onEvent("100001",null);
	}

	/**
	 * Builds the active-user report from CommonParams plus the calling app's package data; the
	 * device id is the name deviceTypeName gives for CommonParams.deviceType.
	 */
	public void reportUserActive(Activity act, String appId){
		PackageManager pm = act.getPackageManager();

		String prodType = CommonParams.version;
		String prodId = CommonParams.sdkChannel;
		String moduleId = "999";
		String deviceId = ""+SessionManager.deviceTypeName(CommonParams.deviceType);
		int platId = CommonParams.platId;

		BaseInfo baseInfo= new BaseInfo(prodType, prodId, moduleId, appId,
				deviceId, platId);

		AppInfo appInfo ;
		String timeStamp = "";

		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					act.getPackageName(), 0);
			PackageInfo packageInfo = pm.getPackageInfo(act.getPackageName(), 0);
			// firstInstallTime is read only when SDK_INT is above 8; otherwise the timestamp stays
			// an empty string.
			if (Build.VERSION.SDK_INT > 8) {
				timeStamp = packageInfo.firstInstallTime + "";
			}

			appInfo = new AppInfo(applicationInfo.name,
					applicationInfo.packageName, packageInfo.versionName, timeStamp, "");

		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, the report is still sent, with null app info.
			e.printStackTrace();
			appInfo = null;
		}
		String username = null;
		UserBaseInfo userBaseInfo = new UserBaseInfo();
		String testUrl = "http://data.example:8082/useractive";
		String formalUrl = "http://data.example:8082/useractive";

		UserActiveReporter.report(act,username, baseInfo, appInfo, userBaseInfo, testUrl, formalUrl, false);
	}

	public void login(Activity act, boolean isForceLogin, LoginCallback loginCallback){
		// With a null callback, or before init, prepareCallback returns false and nothing is
		// started.
		if(!sessionManager.prepareCallback(loginCallback)){
			return;
		}
		// 设置强制登录标志
		sessionManager.setForceLogin(isForceLogin);
		// 开始登录
		sessionManager.startLogin(act, isForceLogin);
	}

	public void logout(LoginCallback loginCallback){
		if(!sessionManager.prepareCallback(loginCallback)){
			return;
		}
		sessionManager.logout();
	}

	public void setFloatingVisible(boolean visible){
		// Without a floating window nothing changes, not even the stored flag; otherwise hidden
		// means GONE, so the view takes no layout space.
		if(sessionManager.getFloatingWindow() == null){
			return;
		}
		sessionManager.setFloatingVisible(visible);
		sessionManager.getFloatingWindow().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void destroy(){
		sessionManager.destroy();
	}

}
