/*
 * Holds the common header fields sent with each request and copies them to and from a JSONObject
 * under fixed key names. Platform ID, device type, version and SDK channel are static and shared
 * by every instance; the other fields belong to each instance. toJson fills an object the caller
 * supplies. fromJson reads back only the keys present in a reply and leaves every other field at
 * its current value.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.device.ChannelConfig;
import com.fentenix.openid.channel.device.TerminalIdManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams extends BaseBean {
    /**
     * Static, so a value read by fromJson changes it for every instance and for every later toJson
     * call; the same holds for deviceType and version.
     */
    public static int platId = 10000; // 平台号
    public static int deviceType = 100;
    public static String version = ChannelConfig.VERSION;
    public static String sdkChannel = ChannelConfig.SDK_CHANNEL;

    /**
     * toJson and fromJson both look values up by these keys, so changing one changes both what is
     * written and what is read back.
     */
    public static String keyProVersion = "ProVersion";
    public static String keyPlatId = "PlatID";
    public static String keyCmdId = "CmdID";
    public static String keyDeviceType = "DeviceType";
    public static String keyOsType = "OsType";
    public static String keyTerminalId = "TerminalID";
    public static String keyAcId = "ACID";
    public static String keyVersion = "Version";
    public static String keyTokenId = "TokenID";
    public static String keyRetCode = "RetCode";
    public static String keyErrMsg = "ErrMsg";
    public static String keyCountry = "Country";
    public static String keyLang = "Lang";
    public static String keyCurrency = "Currency";

    public static String keyAction = "Action";


    public int cmdId = 0; // 命令ID
    public int osType = 1; // 操作系统类型
    public String terminalId = null; // 终端ID
    public String acId = "999"; // 应用渠道ID
    public String tokenId = ""; // 登陆凭证ID
    public int retCode = -1;
    public String errMsg = "";
    public String country = "CHN";
    public int action = 0;

    public String lang = "CHS";
    public String currency = "RMB";
    public int proVersion = 2;

    /**
     * Returns null for a null parent instead of creating one; otherwise fills the given object in
     * place and returns that same object.
     */
    public JSONObject toJson(JSONObject parent) throws JSONException {
        if (parent == null) {
            return null;
        }
        parent.put(keyPlatId, platId);
        parent.put(keyCmdId, cmdId);

        parent.put(keyDeviceType, deviceType);
        parent.put(keyOsType, osType);
        parent.put(keyProVersion, proVersion);

        // The terminal ID is fetched from TerminalIdManager on each call rather than taken from
        // the terminalId field, which only fromJson sets.
        parent.put(keyTerminalId, TerminalIdManager.getTerminalId());
        parent.put(keyAcId, "999");
        parent.put(keyVersion, version);
        parent.put(keyTokenId, tokenId);
        parent.put(keyRetCode, retCode);
        parent.put(keyErrMsg, errMsg);
        parent.put(keyCountry, country);
        parent.put(keyLang, lang);
        parent.put(keyCurrency, currency);
        return parent;
    }

    /**
     * Each key is copied only when present, so absent keys keep their earlier values. The casts
     * need values stored as Integer or String; a numeric string under an integer key throws
     * ClassCastException. Action is read here though toJson never writes it, while Country, Lang
     * and Currency are written but never read back.
     */
    public void fromJson(JSONObject parent) throws JSONException {
        if (parent == null) {
            return;
        }
        if (parent.has(keyPlatId)) {
            platId = (Integer) parent.get(keyPlatId);
        }
        if (parent.has(keyCmdId)) {
            cmdId = (Integer) parent.get(keyCmdId);
        }
        if (parent.has(keyDeviceType)) {
            deviceType = (Integer) parent.get(keyDeviceType);
        }
        if (parent.has(keyOsType)) {
            osType = (Integer) parent.get(keyOsType);
        }
        if (parent.has(keyProVersion)) {
            proVersion = (Integer) parent.get(keyProVersion);
        }
        if (parent.has(keyTerminalId)) {
            terminalId = (String) parent.get(keyTerminalId);
        }
        if (parent.has(keyAcId)) {
            acId = (String) parent.get(keyAcId);
        }
        if (parent.has(keyVersion)) {
            version = (String) parent.get(keyVersion);
        }
        if (parent.has(keyTokenId)) {
            tokenId = (String) parent.get(keyTokenId);
        }
        if (parent.has(keyRetCode)) {
            retCode = (Integer) parent.get(keyRetCode);
        }
        if (parent.has(keyAction)) {
            action = (Integer) parent.get(keyAction);
        }
        if (parent.has(keyErrMsg)) {
            errMsg = (String) parent.get(keyErrMsg);
        }
    }
}
