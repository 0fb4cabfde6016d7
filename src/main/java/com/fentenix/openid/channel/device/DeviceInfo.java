/*
 * Static helpers that read device identifiers and state: CPU serial from /proc/cpuinfo, IMEI,
 * Android ID, Wi-Fi MAC address, whether external storage is mounted, and whether a network is
 * connected. TerminalIdManager combines these readings to build and check its cached terminal id.
 * getAndroidId and getMacAddress map a null result to an empty string, and getImei keeps an empty
 * string when its lookup throws.
 */
package com.fentenix.openid.channel.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceInfo {

    private final static String logTag = "p";

    public static String readCpuSerial() {
        String defaultCpuSerial = "0000000000000000";
        Process process = null;
        try {
            // Runs cat as a child process and scans at most 99 lines for one containing "Serial".
            // The fixed default is returned if output ends first, if no match appears within the
            // limit, or if reading fails. The finally block always destroys the process.
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");

            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            LineNumberReader lineNumberReader = new LineNumberReader(reader);

            for (int index = 1; index < 100; index++) {
                String line = lineNumberReader.readLine();
                if (line == null) {
                    return defaultCpuSerial;
                }
                if (line.indexOf("Serial") > -1) {
                    // Takes the trimmed text after the first colon, so "Serial : abc123" gives
                    // "abc123". When there is no colon, indexOf gives -1 and the whole line is
                    // taken.
                    String cpuSerial = line.substring(line.indexOf(":") + 1, line.length());

                    return cpuSerial.trim();
                }
            }
        } catch (IOException ex) {
            Logger.error(logTag, ex.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return defaultCpuSerial;
    }

    public static String getTerminalId(Context context) {
        // Delegates to TerminalIdManager, which fetches its own context from SessionManager.
        return TerminalIdManager.getTerminalId();
    }

    /**
     * 获取imei，出现异常时返回空字符串
     *
     * @param context
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            // This requires READ_PHONE_STATE.
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * sd卡是否存在
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts. Read-only and every other state return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 如果androidid不存在，则返回空字符串
     *
     * @param context
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 如果mac地址不存在，则返回空字符串
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager, missing connection info or a null address all end as an empty
        // string.
        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (null != wifiInfo) {
            macAddress = wifiInfo.getMacAddress();
        }
        if (macAddress == null) {
            macAddress = "";
        }
        return macAddress;
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context or the absence of an active network means not connected. Otherwise the
        // active network's isConnected decides.
        if (null == context) {
            return false;
        }
        boolean networkAvailable = false;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (null != networkInfo) {
            networkAvailable = networkInfo.isConnected();
        }
        return networkAvailable;
    }
}
