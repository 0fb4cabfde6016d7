package com.fentenix.sdk.main;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

import com.fentenix.common.SignUtil;
import com.fentenix.log.Logger;

/**
 * 支付信息
 * 
 * 
 */
public class PayOrder {

	public static final String TAG = "d";

	private String appId; // 应用编号
	/**
	 * -1 marks an unset wares id; buildTransData requires a value above 0.
	 */
	private Integer waresId = -1; // 商品编号
	private String cpOrderId; // CP 自定义的订单编号
	private String appUserId; // CP 系统中用户标识
	private String waresName; // 商品名称
	/**
	 * 0 marks an unset price; the price is sent only when it is above 0.
	 */
	private Double price = 0d; // 商品价格
	private String notifyUrl; // 通知地址，可以为空
	private String cpPrivateInfo; // 透传信息

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setWaresId(Integer waresId) {
		this.waresId = waresId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}
	

	public void setWaresName(String waresName) {
		this.waresName = waresName;
	}

	public void setCpPrivateInfo(String cpPrivateInfo) {
		this.cpPrivateInfo = cpPrivateInfo;
	}
 


	/**
	 * 组装请求数据
	 * 
	 * @return 附带RSA签名的请求数据字符串，校验失败时为错误信息
	 */
	public String buildTransData(String privateKey) {
		String transData = "";
		JSONObject jsonData = new JSONObject();
		try {
			// The checks run in this order, and the first failure returns its message in place of
			// signed data. Callers tell the two apart by the "transdata=" prefix. A failure to
			// build or sign the data returns an empty string.
			if (TextUtils.isEmpty(appId)) {
				Logger.info(TAG, "appid is null");
				return "appid is null";
			}
			jsonData.put("appid", appId);

			if (waresId <= 0) {
				Logger.info(TAG, "waresid must be greater than 0 ");
				return "waresid must be greater than 0 ";
			}
			jsonData.put("waresid", waresId);

			if (TextUtils.isEmpty(cpOrderId)) {
				Logger.info(TAG, "cporderid is null ");
				return "cporderid is null";
			}
			jsonData.put("cporderid", cpOrderId);

			if(TextUtils.isEmpty(appUserId)) {
				Logger.info(TAG, "appuserid is null ");
				return "appuserid is null";
			}
			jsonData.put("appuserid", appUserId);

			// The currency is always RMB.
			jsonData.put ("currency","RMB");
			
			if(!TextUtils.isEmpty(waresName)) {
				jsonData.put("waresname", waresName);
			}
			
			if (price > 0.0) {
				jsonData.put("price", price);
			}
			if (!TextUtils.isEmpty(notifyUrl)) {
				jsonData.put("notifyurl", notifyUrl);
			}
			if (!TextUtils.isEmpty(cpPrivateInfo)) {
				jsonData.put("cpprivateinfo", cpPrivateInfo);
			}
			transData = jsonData.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		String sign = "";
		try {
			sign = SignUtil.sign(transData, privateKey);
		} catch (Exception e) {
			Logger.info(TAG, "Data encryption failure。。。。："+e.toString());
			return "";
		}
		// Both parts are URL-encoded, e.g. "{" becomes %7B. This gives
		// transdata=…&sign=…&signtype=RSA, the layout verifySign parses.
		return "transdata=" + URLEncoder.encode(transData) + "&sign=" + URLEncoder.encode(sign)+"&signtype=RSA";
	}
	
	/**
	 * 验证签名是否成功
	 * 
	 * @param platpvk
	 *            平台公钥
	 * @param str
	 *            url转义后的字符串
	 * @return true验证通过，false验证失败
	 */
	public static boolean verifySign(String str, String platpvk) {
		if(TextUtils.isEmpty(platpvk)){
			Logger.error(TAG, "platpublicKey is null，Please check!!");
			return false;
		}
		if(TextUtils.isEmpty(str)){
			Logger.error(TAG, "signValue is null，Please check!!");
			return false;
		}
		// The string must follow buildTransData's layout: transdata first, then &sign=, then
		// &signtype=. Data and sign are URL-decoded before checking; any other layout returns
		// false.
		try {
			int firstParam = "transdata=".length();
			int transSign = str.indexOf("&sign=");
			String transData = str.substring(firstParam, transSign);
			transData = URLDecoder.decode(transData);//去除最外层加密
			int lastParam = str.indexOf("&signtype=");
			String transSignValue = str.substring(transSign+"&sign=".length(), lastParam);
			transSignValue = URLDecoder.decode(transSignValue);//去除最外层加密
			String signType = str.substring(lastParam+"&signtype=".length());
			// Only RSA is accepted; any other type or a failed check returns false.
			if(signType.equals("RSA") && SignUtil.verify(transData, platpvk, transSignValue)){
				return true;
			}
			Logger.error(TAG, "wrong type ");
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return false;
		}
		return false;
	}
}
