/*
 * Runs each API call on an AsyncTask. The network check happens on the UI thread, the exchange,
 * decryption and signature check in the background, and the listener is called back on the UI
 * thread. The single shared instance holds the learned connection mode and the start time of the
 * latest request, and both are written from background threads. Each send overload wraps its
 * request in a RequestInfo with the interface name to append to the service URL and starts a new
 * task. execute must be called from the UI thread, as AsyncTask requires.
 */
package com.fentenix.openid.channel.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentenix.openid.common.security.sign.Codec;
import com.fentenix.openid.common.security.sign.SignKeys;
import com.fentenix.openid.util.NetworkUtil;
import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.CipherUtil;
import com.fentenix.openid.channel.device.DeviceInfo;
import com.fentenix.openid.channel.device.Logger;
import com.fentenix.openid.channel.device.StatisticsReporter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    private static final String TAG = "f";
    private static RequestManager instance = new RequestManager();
    /**
     * Set when each request starts and read when a reply succeeds, so with overlapping requests
     * the elapsed time is measured from whichever request started last.
     */
    public long lastRequestTime;

    private RequestManager() {
    }

    /**
     * Remembered across requests: after the first success in one mode, later requests use only
     * that mode and never fall back.
     */
    private HttpSender.ProxyMode proxyMode = HttpSender.ProxyMode.NeverTry;

    public static synchronized RequestManager getInstance() {
        return instance;
    }

    /**
     * One task per call; an AsyncTask runs only once, so each send creates a new one.
     */
    class RequestTask extends AsyncTask<Void, Void, Void> {
        private RequestInfo request;
        private boolean netConnected = false;

        public RequestTask(RequestInfo request) {
            this.request = request;
        }

        /**
         * Builds the generic failure reply (RetCode -1) passed to onError whenever no usable reply
         * exists.
         */
        private JSONObject errorResponse() {
            JSONObject resJson = null;
            try {
                resJson = new JSONObject();
                resJson.put("RetCode", -1);
                resJson.put("ErrMsg", "网络连接失败, 请检查网络");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resJson;
        }

        private void recordStartTime(BaseRequest request) {
            lastRequestTime = System.currentTimeMillis();
        }

        // 请求成功时上报命令号与耗时
        private void reportStatus(JSONObject resJson) {
            // Reports only replies that have RetCode 0 with both keys at the top level. For
            // example, a request started at 1000 ms and answered at 1350 ms sends event 95 with
            // OpenMsg set to the command ID and OpenCode set to 350.
            try {
                if (resJson != null && resJson.has(CommonParams.keyRetCode) && resJson.has(CommonParams.keyCmdId)) {
                    Integer code = (Integer) resJson.get(CommonParams.keyRetCode);
                    Integer cmdId = (Integer) resJson.get(CommonParams.keyCmdId);
                    if (cmdId != null && code != null) {
                        if (code == 0) {
                            String eventName = "" + cmdId;
                            long endTime = System.currentTimeMillis();
                            String message = "" + (endTime - lastRequestTime);

                            Map<String, String> extra = new HashMap<String, String>();
                            extra.put("OpenMsg", eventName);
                            extra.put("OpenCode", message);
                            StatisticsReporter.onEvent("95", extra);
                        }
                    }
                }
            } catch (JSONException e) {

            }
        }

        protected Void doRequest(Void... params) {
            // When offline, response and error both stay null, and deliverResult turns that into
            // the generic network error.
            if (!netConnected) {
                return null;
            }
            try {
                HttpSender sender = new HttpSender();
                String reqStr = request.request.getRequestData();
                // No extra headers are passed, so HttpSender adds only its own.
                Hashtable<String, String> headers = null;
                recordStartTime(request.request);

                String res = sendWithProxyFallback(sender, request.apiName, reqStr, headers, 0);

                JSONObject resJson;
                if (!TextUtils.isEmpty(res)) {
                    Logger.debug(TAG, "doInBackground()有响应数据,http resp=" + res);
                    resJson = new JSONObject(res);
                    if (resJson.has("data")) {
                        String encodedInfo = (String) resJson.get("data");
                        // The data field is decoded by Codec and decrypted with the key from
                        // CipherUtil before its signature can be checked.
                        byte[] responseByte = Codec.decode(encodedInfo);

                        String md5Key = CipherUtil.getKey();
                        byte[] deResponse = CipherUtil.decrypt(responseByte, md5Key.getBytes());
                        // 解密后的格式: 签名#报文
                        String deResponseStr = new String(deResponse);
                        // Splits at the first '#', so any later '#' stays in the message. With no
                        // '#' at all, substring throws and the outer catch reports the network
                        // error.
                        int splitIndex = deResponseStr.indexOf('#', 0);
                        String sign = deResponseStr.substring(0, splitIndex);
                        String resJsonSrc = deResponseStr.substring(splitIndex + 1);

                        String signCalc = Codec.sign(resJsonSrc);

                        // The reply is accepted only if the sign matches Codec.sign of the
                        // message, ignoring case; otherwise it becomes error 102.
                        if (sign.equalsIgnoreCase(signCalc)) {
                            Logger.info(TAG, "resp:src" + resJsonSrc);
                            resJson = new JSONObject(resJsonSrc);

                            // When the verified body carries CTX, CTX and OSIG are saved to
                            // private shared preferences, overwriting earlier values. OSIG must
                            // also be present, or get throws and the whole reply is reported as a
                            // network error. commit writes synchronously, here on the background
                            // thread.
                            if (resJson.has("Body") && resJson.getJSONObject("Body").has(SignKeys.KEY_CTX)) {
                                JSONObject body = resJson.getJSONObject("Body");
                                String CTX = (String) body.get(SignKeys.KEY_CTX);
                                String OSIG = (String) body.get(SignKeys.KEY_OSIG);
                                SharedPreferences preferences = SessionManager
                                        .getInstance().getAppContext()
                                        .getSharedPreferences(SignKeys.PREFS_NAME,
                                                Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString(SignKeys.KEY_CTX, CTX);
                                editor.putString(SignKeys.KEY_OSIG, OSIG);
                                editor.commit();
                            }

                            // response is set only here; every other path sets error or leaves
                            // both fields null.
                            reportStatus(resJson);
                            request.response = resJson;
                            return null;
                        } else {
                            resJson = new JSONObject();
                            resJson.put("RetCode", 102);
                            resJson.put("ErrMsg", "消息签名验证错误");
                        }
                    } else {
                        // A reply without data counts as an error when it has RetCode. ErrorMsg is
                        // copied to ErrMsg and Action is set to 1, so listeners read the same keys
                        // as on other paths. Without RetCode, both fields stay null and the
                        // generic error is delivered.
                        if (resJson.has("RetCode")) {
                            Logger.debug(TAG, "空data消息回复：" + "resp:src"
                                    + resJson.toString());
                            if (resJson.has("ErrorMsg")) {
                                resJson.put("ErrMsg", resJson.getString("ErrorMsg"));
                                resJson.put("Action", 1);
                            }
                            request.error = resJson;
                        }
                        return null;
                    }
                } else {
                    Logger.info(TAG, "doInBackground() --- no response!!");
                    request.response = null;
                    resJson = errorResponse();
                }
                request.error = resJson;
            } catch (Exception e) {
                request.response = null;
                request.error = errorResponse();
            }
            return null;
        }

        /**
         * Runs on the UI thread. Exceptions from onSuccess are logged and swallowed, but those
         * from onError are not caught here.
         */
        protected void deliverResult(Void result) {
            super.onPostExecute(result);
            Logger.debug(TAG, "netConnect = " + netConnected);
            if (request == null) {
                return;

            }

            if (request.listener != null) {
                if (request.response != null) {
                    try {
                        request.listener.onSuccess(request.response);
                    } catch (Exception e) {
                        Logger.debug(TAG, "" + e.toString());
                    }
                } else {
                    if (request.error != null) {
                        request.listener.onError(request.error);
                    } else {
                        request.response = null;
                        request.listener.onError(errorResponse());
                    }
                    return;
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return doRequest(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            deliverResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            netConnected = DeviceInfo.isNetworkConnected(SessionManager
                    .getInstance().getAppContext());
        }
    }

    /**
     * In NeverTry mode, tries a direct connection first, then the system proxy if one is enabled,
     * and the first success fixes the mode. If both fail, the mode stays NeverTry so the next
     * request probes again. The method argument is passed through unchanged.
     */
    private String sendWithProxyFallback(HttpSender sender, String apiName,
                                         String reqStr, Hashtable<String, String> headers, int method) {

        String res = null;
        switch (proxyMode) {
            case Direct: {
                res = sender.sendRequest(apiName, reqStr, headers, method, null);
            }
            break;
            case ViaProxy: {
                res = sender.sendRequest(apiName, reqStr, headers, method, HttpSender.ProxyInfo.DEFAULT);
            }
            break;
            case NeverTry:
            default:
                res = sender.sendRequest(apiName, reqStr, headers, method, null);
                if (res != null) {
                    proxyMode = HttpSender.ProxyMode.Direct;
                } else {
                    if (NetworkUtil.isProxyEnabled()) {
                        res = sender.sendRequest(apiName, reqStr, headers, method,
                                HttpSender.ProxyInfo.DEFAULT);
                        if (res != null) {
                            proxyMode = HttpSender.ProxyMode.ViaProxy;
                        }
                    }
                }
                break;
        }
        return res;
    }

    // 登录
    public void send(LoginRequest request, ResponseListener listener) {
        // The interface name abs is appended to the service URL; payment and SMS-code requests use
        // oneclickpay instead.
        new RequestTask(new RequestInfo("abs", request,
                listener)).execute();
    }

    // 授权
    public void send(AuthorizeRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("abs", request,
                listener)).execute();
    }

    // 修改昵称
    public void send(ModifyNameRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("abs", request,
                listener)).execute();
    }

    // 修改密码
    public void send(ChangePasswordRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("abs", request,
                listener)).execute();
    }

    // 短信登录
    public void send(SmsLoginRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("abs", request,
                listener)).execute();
    }

    public void send(DeviceRegisterRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("abs", request,
                listener)).execute();
    }

    // 下单接口
    public void send(PaymentRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("oneclickpay",
                request, listener)).execute();
    }

    // 设置密码
    public void send(SetPasswordRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("abs", request,
                listener)).execute();
    }

    // 实名认证
    public void send(RealNameRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("abs", request,
                listener)).execute();
    }

    // 获取短信验证码
    public void send(SmsCodeRequest request, ResponseListener listener) {
        new RequestTask(new RequestInfo("oneclickpay",
                request, listener)).execute();
    }
}
