/*
 * Sends the payment requests to the server in the background and hands the outcome to a
 * QueryResultCallback. Each public call pairs a request with a server path in a RequestHolder and
 * starts a fresh HttpTask. The task checks connectivity before it runs, then encrypts the
 * request's post string, posts it to one of three hosts, decrypts the reply and parses it as JSON.
 * The static urlIndex picks the host and is shared by every task; it only grows, so a host switch
 * made by one request holds for all later ones. Results and failures reach the callback from
 * onPostExecute.
 */
package com.fentenix.pay.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.common.AccountFlow;
import com.fentenix.common.Base64Util;
import com.fentenix.common.DeviceUtils;
import com.fentenix.common.crypto.CryptoException;
import com.fentenix.common.crypto.CryptoHelper;
import com.fentenix.log.Logger;
import com.fentenix.pay.config.RetryPolicy;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.base.BaseRequest;
import com.fentenix.request.action.BegSessionRequest;
import com.fentenix.request.action.CheckPasswordRequest;
import com.fentenix.request.action.LoginRequest;
import com.fentenix.request.action.ObtainCardPaymentRequest;
import com.fentenix.request.action.PayOrderRequest;
import com.fentenix.request.action.PayReportRequest;
import com.fentenix.request.action.PhoneRequest;
import com.fentenix.request.action.PhoneVerifyCodeRequest;
import com.fentenix.request.action.PhoneVerifyRequest;
import com.fentenix.request.action.QueryChargeListRequest;
import com.fentenix.request.action.QueryRequest;
import com.fentenix.request.action.ResetPasswordRequest;
import com.fentenix.request.action.SetPasswordRequest;
import com.fentenix.result.HttpClient;
import com.fentenix.result.QueryResultCallback;
import com.fentenix.ui.res.ResourceUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送异步请求类
 */
public class ApiClient {	
    private static final String LOG_TAG = "";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ApiClient instance = new ApiClient();
    /**
     * Host selector: 0, 1 and 2 pick the three hosts, and any higher value falls back to the first
     * host. It is raised only on UnknownHostException in postEncrypted and is never lowered.
     */
    private static int urlIndex = 0;

    private ApiClient() {
    }
    
    public static synchronized ApiClient getInstance() {
        return instance;
    }
    
    /**
     * Used by submitPayOrder for orders that are not recharges.
     */
    private void postPayment(PayOrderRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/pay", req, callback);
        new HttpTask(holder).execute();
    }
    
    private void postPaymentReport(PayReportRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/pay_report", req, callback);
        new HttpTask(holder).execute();
    }
    
    /**
     * Used by submitPayOrder when order.isRecharge() is true.
     */
    private void postRechargePayment(PayOrderRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/rechr/pay", req, callback);
		new HttpTask(holder).execute();
	}
    
    /**
     * Builds the failure JSON for no connectivity: Code -2 and a localized Msg whose format
     * argument is also -2. Without a context, Msg keeps its initial value and a warning is logged.
     */
    private JSONObject buildNetworkErrorJson() {
    	JSONObject jsonError = null;
    	try {
			jsonError = new JSONObject();
			jsonError.put("Code", -2);
			String msg = "";
			Context context = DeviceInfo.getInstance().getContext();
			if(context != null) {
				msg = context.getString(ResourceUtil.getStringId(context, "ipay_network_connect_fail_tips"), 
						-2);
			} else {
				Logger.warn("FentenixApplication.getInstance().getContext() is null");
			}
			jsonError.put("Msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonError;
    }
    
    /**
     * Same shape as the network error but with Code -1 and the exception message; it is the
     * fallback for every other failure.
     */
    private static JSONObject buildExceptionJson() {
    	JSONObject jsonError = null;
    	try {
			jsonError = new JSONObject();
			jsonError.put("Code", -1);
			String msg = "";
			Context context = DeviceInfo.getInstance().getContext();
			if(context != null) {
				msg = context.getString(ResourceUtil.getStringId(context, "ipay_network_exception_tips"), 
						-1);
			} else {
				Logger.warn("FentenixApplication.getInstance().getContext() is null");
			}
			
			jsonError.put("Msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonError;
    }
    
    /**
     * A null order returns without calling the callback at all.
     */
    public void submitPayOrder(PayOrder order, final QueryResultCallback callback) {
   	 if (order == null) return;
       
   	 PayOrderRequest request = new PayOrderRequest(order);
   	 if (order.isRecharge()) {
   		 postRechargePayment(request, callback);
	 } else {
		 postPayment(request, callback);
	 }
    }

  /** 发送支付通知 */
    public void payReport(PayOrder order, String deviceId) {
   	 // The null callback makes onPostExecute return early, so the outcome of this report is never
   	 // delivered anywhere.
   	 PayReportRequest req = new PayReportRequest("pay", order, deviceId);
   	 postPaymentReport(req, null);
    }
    
   
    public void getPricing(BegSessionRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/pricing", req, callback);
        new HttpTask(holder).execute();
    }
    
    /** 登录*/
    public void login(LoginRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/u/login", req, callback);
    	new HttpTask(holder).execute();
	}
    
    /** 重置密码*/
    public void resetPassword(ResetPasswordRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/u/resetpwd", req, callback);
    	new HttpTask(holder).execute();
    }
    
    /** 获取卡密列表*/
    public void getCards(ObtainCardPaymentRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/cards", req, callback);
    	new HttpTask(holder).execute();
    }
    
    public void getRechargeList(QueryChargeListRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/rechr/ls", req, callback);
    	new HttpTask(holder).execute();
	}
    
    public void sendRequest(QueryRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("", req, callback);
    	new HttpTask(holder).execute();
    }
    
    public void register(PhoneVerifyRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/u/reg", req, callback);
    	new HttpTask(holder).execute();
	}
    
    /** 注册验证码请求*/
    public void requestRegisterCode(PhoneRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/u/regcode", req, callback);
    	new HttpTask(holder).execute();
    	
    }
    
    /** 设置密码*/
    public void sendRequest(SetPasswordRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("", req, callback);
    	new HttpTask(holder).execute();
    }
    
    public void sendRequest(CheckPasswordRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("", req, callback);
    	new HttpTask(holder).execute();
    }
    
    public void checkRegisterCode(PhoneVerifyCodeRequest phoneVerifyRequest,
			final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/u/ckregcode", phoneVerifyRequest, callback);
		new HttpTask(holder).execute();
	}
    
    public void getRechargeCards(ObtainCardPaymentRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/rechr/cards", req, callback);
    	new HttpTask(holder).execute();
    }
    
    public void getRechargeQr(QueryRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/rechr/qr", req, callback);
    	new HttpTask(holder).execute();
    }
    
    public void sendRequest(PhoneRequest req, final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("", req, callback);
    	new HttpTask(holder).execute();
    }
    
    public void requestFbVerifyCode(PhoneVerifyCodeRequest phoneVerifyRequest,
			final QueryResultCallback callback) {
    	RequestHolder holder = new RequestHolder("/v4/u/fbvcode", phoneVerifyRequest, callback);
		new HttpTask(holder).execute();
	}
    
	/**
	 * Carries one call's path, request and listener into HttpTask, and carries the outcome back
	 * out. doInBackground sets at most one of result and error, and onPostExecute reads them
	 * afterwards.
	 */
	private static class RequestHolder {
		public BaseRequest request;
		public String path;
		public QueryResultCallback listener;
		public JSONObject result;
		public JSONObject error;

		public RequestHolder(String path, BaseRequest req, QueryResultCallback callback) {
			this.path = path;
			this.request = req;
			this.listener = callback;
		}
		
	}

	@SuppressLint("NewApi")
	private class HttpTask extends BaseAsyncTask<Void, Void, Void> {
		private RequestHolder holder;
	    private CryptoHelper cipher;
	    /**
	     * Set by onPreExecute. When it is false, doInBackground fails fast with the network error
	     * JSON, so the task depends on onPreExecute having run first.
	     */
	    private boolean netConnected;

	    public HttpTask(RequestHolder holder) {
	    	super();
	    	netConnected = false;
	    	byte[] iv = Base64Util.decode("");
	    	cipher = new CryptoHelper(29, iv);
	        this.holder = holder;
	    }

	    /**
	     * Picks the host from urlIndex, appends url and posts param as UTF-8. An empty param
	     * returns null without any network call. Every failure except an unresolved host becomes
	     * the exception JSON string, so callers get null, the server reply, or that JSON.
	     */
	    private String postEncrypted(String url, String param, boolean secure) {
	    	String jsonStr = null;
	    	String fullUrl;
	    	// 按当前下标选择服务器地址
	    	if (urlIndex == 0) {
	            fullUrl = "https://api.paygate.example" + url;
	        } else if(urlIndex == 1) {
	        	fullUrl = "https://api2.paygate.example" + url;
	        } else if(urlIndex == 2) {
	            fullUrl = "https://api3.paygate.example" + url;
	        } else {
	        	fullUrl = "https://api.paygate.example" + url;
	        }
	    	
	        if (!TextUtils.isEmpty(fullUrl) && !TextUtils.isEmpty(param)) {
	            try {
	                byte[] postData = param.getBytes("UTF-8");
	                jsonStr = postBytes(fullUrl, postData, secure);
	            } catch (UnknownHostException e) {
	            	// 域名无法解析时切换到下一个地址重试
	            	urlIndex++;
	            	if(urlIndex > 2) {
	            		Logger.debug(LOG_TAG,"~~~SdkConfig.URL URL_Spare URL_Small_Three ---> can't use~~~~~");
	            		logException(e);
	            		jsonStr = buildExceptionJson().toString();
	            	} else {
	            		jsonStr = postEncrypted(url, param, secure);
	            	}
	            	
	            } catch (Exception e) {
	            	logException(e);
	            	jsonStr = buildExceptionJson().toString();
	            }
	        }
	        return jsonStr;
	    }
	    
	    /**
	     * With secure set, the body is encrypted before HttpClient.send and the reply is decrypted
	     * before being decoded as UTF-8; otherwise the bytes go out and come back as they are. An
	     * empty url or body yields null. Any exception thrown here is caught in postEncrypted.
	     */
	    private String postBytes(String url, byte[] postBytes, boolean secure) throws IOException{
	    	String jsonStr = null;
	    	if (!TextUtils.isEmpty(url) && postBytes != null && postBytes.length > 0) {
	    		if(secure) {
	    			byte[] postData = cipher.encrypt(postBytes);
			        byte[] responseData = HttpClient.send(url, postData, true);
	    			byte[] decryptData = cipher.decrypt(responseData);
	    			jsonStr = new String(decryptData, "UTF-8");
	    		} else {
	    			byte[] responseData = HttpClient.send(url, postBytes, false);
	    			jsonStr = new String(responseData, "UTF-8");
	    		}
	    		
	    	}
	        
	        return jsonStr;
	    }

	    /**
	     * Logs the full stack trace and reports it as an http_exception event, with the trace text
	     * stored under msg.
	     */
	    private void logException(Exception e) {
	        Logger.error(LOG_TAG, "==================================");
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw, true);
	        e.printStackTrace(pw);
	        String msg = sw.toString();
	        Logger.error(LOG_TAG, "HttpConnection.doPost() Exception " + msg);
	        Logger.error(LOG_TAG, "==================================");
	        e.printStackTrace();
	        
	        Map<String, String> properties = new HashMap<String, String>();
	        properties.put("msg", msg);
	        AccountFlow.reportEventWithParams("http_exception",properties);
	    }
	    
	    /**
	     * Each pass makes one attempt. Only an empty or null reply, or a reply without a Code key,
	     * spends a retry. Example: a retryCount of 2 allows three attempts before error gets the
	     * exception JSON. An exception inside the loop is reported and ends the loop with neither
	     * result nor error set; a reply that is not valid JSON ends it this way, without a retry.
	     */
	    @Override
	    protected Void doInBackground(Void... params) {
	    	Logger.debug(LOG_TAG, "network state netConnect = "+netConnected);
	    	if(!netConnected) {
	    		Logger.info(LOG_TAG, "--Internet not connect--");
	    		holder.result = null;
	    		holder.error = buildNetworkErrorJson();
	    		return null;
	    	}
	    	
	    	boolean doRetry = true;
	    	// The count is the number of extra attempts allowed beyond the first.
	    	int retryCount = RetryPolicy.getInstance().getRetryCount();
	    	
	    	while (doRetry) {
	    		doRetry = false;
	    		try {
	    			String path = holder.path;        
	    			String postString = holder.request.toPostString();
	    			String response = postEncrypted(path, postString, true);
	    			Logger.debug(LOG_TAG, "", response);
	    			if(!TextUtils.isEmpty(response)) {
	    				JSONObject json = new JSONObject(response);
	    				// Any JSON with a Code key counts as a result. That includes the Code -1
	    				// JSON that postEncrypted builds on failure, so such failures reach the
	    				// listener through onResult.
	    				if (json.has("Code")) {
	    					holder.result = json;
	    					return null;
	    				}
	    				if(retryCount > 0) {
	    					retryCount--;
	    					doRetry = true;
	    				} else {
	    					holder.error = buildExceptionJson();
	    				}
	    			} else {
	    				if(retryCount > 0) {
	    					retryCount--;
	    					doRetry = true;
	    				} else {
	    					holder.error = buildExceptionJson();
	    				}
	    			}
	    		} catch (CryptoException e) {
	    			Logger.error(LOG_TAG, e.toString());
	    			Map<String, String> properties = new HashMap<String, String>();
	    	        properties.put("errorMsg", e.toString());
	    	        AccountFlow.reportEventWithParams("http_exception",properties);
	    		} catch (Exception e) {
	    			AccountFlow.reportEvent("http_exception");
	    		}
	    	}
	    	
	        return null;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
	    	// Connectivity is read here rather than in doInBackground, and its value decides
	    	// whether any request is sent.
	    	netConnected = DeviceUtils.isNetworkConnected(DeviceInfo.getInstance().getContext());
	    }
	    
	    @Override
	    protected void onPostExecute(Void param) {
	        super.onPostExecute(param);
	        if (holder == null || holder.listener == null)
	            return;
	        if(holder.result != null) {
	        	holder.listener.onResult(holder.result);
	        } else {
	        	if(holder.error != null) {
	        		holder.listener.onFailure(holder.error);
	        	} else {
	        		holder.result = null;
	        		holder.listener.onFailure(buildExceptionJson());
	        	}
	        }
	    }
	}

}
