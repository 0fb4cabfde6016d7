/*
 * Posts a JSON string over HTTP to a fixed service address with the interface name appended,
 * optionally routing through a proxy host. sendRequest builds and checks the target URL, then
 * hands off to doPost, which creates a fresh client for each call and shuts it down afterwards.
 * Any failure, non-200 status or empty body comes back from sendRequest as null, which callers
 * treat as no response.
 */
package com.fentenix.openid.channel.request;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.fentenix.openid.channel.device.Logger;

public class HttpSender {
	private static final String TAG = "d";
	private HttpClient client = null;
	private HttpPost post = null;
	private HttpResponse response = null;


	/**
	 * 
	 * @param interfaceName
	 *            接口拼装入url
	 * @param requestData
	 *            请求数据
	 * @param headers
	 *            HTTP中添加Header数据
	 * @param proxyInfo
	 *            代理信息, 为null时直连
	 */
	public String sendRequest(String interfaceName, String requestData,
							  Hashtable<String, String> headers, int method, ProxyInfo proxyInfo) {
		interfaceName.equalsIgnoreCase("oneclickpay");
		String url = "https://api.example:9999/";
		URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
		// With a proxy, the URL becomes plain http to the proxy host plus the service path, and
		// the x-online-host header is set to the value below. For example, interface abs becomes
		// the proxy host followed by /abs. The proxy port is not used.
		String xHost;
		if (proxyInfo == null) {
			xHost = null;
		}else {
			url = "http://"+proxyInfo.getHost()+uri.getPath();
			xHost = "http://api.example:9999/:" + uri.getPort();
		}

		Logger.debug("请求链接: ", "URL = " + url + interfaceName);
		// checkUrl runs outside the try below, so its IllegalArgumentException leaves sendRequest
		// instead of turning into a null result.
		checkUrl(url + interfaceName);
		String result = null;

		try {
			result = doPost(url + interfaceName, requestData, headers, xHost);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return (TextUtils.isEmpty(result)) ? null : result;
	}

	/**
	 * Returns the body only for status 200, and null for other statuses. Any exception is rethrown
	 * as RuntimeException, which sendRequest catches and turns into null.
	 */
	private String doPost(String url, String req, Hashtable<String, String> allHeaders,
			String onlineHost) {
		this.post = new HttpPost(url);
		HttpParams httpParams = new BasicHttpParams();

		httpParams.setParameter("charset", "UTF-8");
		HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);

		this.client = new DefaultHttpClient(httpParams);

		try {
			// 添加主机头
			if (null != onlineHost && onlineHost.length() > 0) {
				this.post.addHeader("x-online-host", onlineHost);
			}
			this.post.addHeader("Content-Type", "application/json");
			this.post.addHeader("charset", "UTF-8");

			post.setEntity(new StringEntity(req, "UTF-8"));

			if (null != allHeaders) {
				Enumeration<String> keys = allHeaders.keys();
				while (keys.hasMoreElements()) {
					String key = keys.nextElement();
					String value = allHeaders.get(key);
					this.post.setHeader("Body-Sign", value);
				}
			}

			this.response = client.execute(this.post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * 检测url是否合法
	 * 
	 * @param url
	 */
	public static void checkUrl(String url) {
		if (url.indexOf("://") == -1) {
			throw new IllegalArgumentException(url
					+ " is not an right http url,no '://'");
		}
		if (!url.startsWith("http")) {
			throw new IllegalArgumentException(url
					+ " is not an right http url,no \"http\"");
		}
	}

	/**
	 * NeverTry means no connection mode has worked yet; RequestManager switches to Direct or
	 * ViaProxy after the first success.
	 */
	public enum ProxyMode {
		NeverTry, Direct, ViaProxy
	};

	static public abstract class ProxyInfo {
		abstract public String getHost();

		abstract public int getPort();

		/**
		 * Shared instance that reads the system default proxy host and port at each call.
		 */
		public static ProxyInfo DEFAULT = new DefaultProxyInfo();

		public String toString() {
			return getHost() + ":" + getPort();
		}
	}
}
