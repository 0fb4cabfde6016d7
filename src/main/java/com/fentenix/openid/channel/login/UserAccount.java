/*
 * Holds the signed-in account. It is filled from an authorize reply or a register reply, and it
 * can be written to and read from a small JSON form that keeps only username, userId, mobile,
 * password, voucher, timestamp and the remember-password flag. Tokens, openId, account type, auth
 * fields and pickElements are not in that JSON, so an account restored with loadFromJson keeps
 * their defaults. Passwords are held in the form LoginManager.encryptPassword produces, either
 * through setPassword or by copying an already encrypted value.
 */
package com.fentenix.openid.channel.login;

import android.text.TextUtils;

import java.io.Serializable;

import com.fentenix.openid.channel.response.AuthInfoResponse;
import com.fentenix.openid.channel.response.LoginResponse;
import com.fentenix.openid.channel.response.PickElement;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount implements Serializable{
	private static final String TAG="a";
	private String username;
	private int userId;
	private String voucher;
	private String accessToken;
	private String timestamp;
	private String mobile;
	private String password;
	/**
	 * Stays -1 until a login or register response sets it.
	 */
	private int oldUserId=-1;
	private int accountType=1;
	private boolean rememberPassword=true;//默认记住密码
	private PickElement[] pickElements;
	private int authManner=1;
	private int authState=0;
	
	private String openId;
	
	public String getOpenId(){
		return openId;
	}
	
	boolean loggedIn=false;
	
	
	public void setAuthState(int state){
		this.authState=state;
	}
	/**
	 * 从登录校验返回结果加载数据
	 */
	public void loadFromLoginResponse(AuthInfoResponse resp,String userName){
		// openId comes from the login token and accessToken from the extra field; the password is
		// not set here, so callers set it afterwards.
		this.oldUserId=resp.getOldUserId();
		this.userId=resp.getUserId();
		this.openId=resp.getLoginToken();
		this.accessToken=resp.getExtra();
		this.voucher=resp.getVoucher();
		this.mobile=resp.getMobile();
		this.accountType=resp.getRegType();
		this.username=userName;
		this.authManner=resp.getAuthManner();
		this.authState=resp.getAuthState();
		this.pickElements=resp.getPickElements();
	}
	
	/**
	 * 从注册返回结果加载数据
	 */
	public void loadFromRegisterResponse(LoginResponse resp){
		this.oldUserId=resp.getOldUserId();
		// Unlike the login path, the username and the password come from the response itself.
		this.username=resp.getLoginName();
		this.password=resp.getPassWord();
		this.userId=resp.getUserId();
		this.openId=resp.getLoginToken();
		this.accessToken=resp.getOpenToken();
		this.voucher=resp.getVoucher();
		this.accountType=resp.getRegType();
		this.authManner=resp.getAuthManner();
		this.authState=resp.getAuthState();
		this.pickElements=resp.getPickElements();
	}

	
	/**
	 * 保存密码的密文
	 */
	public void setPassword(String password){
		String encrypted=LoginManager.encryptPassword(password);
		// encryptPassword returns its input unchanged when encryption fails, so equality with a
		// nonempty input means failure, and then no password is kept instead of plain text. Null
		// or empty input passes through, leaving the password null or "".
		if(!TextUtils.isEmpty(password)&&password.equals(encrypted)){
			//加密失败时不保存密码
			this.password=null;
			return;
		}
		this.password=encrypted;
	}

	/**
	 * 保存已加密的密码 (the request's password is already encrypted)
	 */
	public void setEncryptedPassword(String password){
		this.password=password;
	}
	
	
	public void loadFromJson(JSONObject json) throws JSONException{
		// A null json leaves every field as it was, and keys that are missing or JSON null are
		// skipped, so old values stay. "userdc" maps to voucher and "timemillions" to timestamp,
		// as toJson writes them.
		if(null!=json){
			if(!json.isNull("username")){
				this.username=json.getString("username");
			}
			if(!json.isNull("userId")){
				this.userId=json.getInt("userId");
			}
			if(!json.isNull("userdc")){
				this.voucher=json.getString("userdc");
			}
			if(!json.isNull("timemillions")){
				timestamp=json.getString("timemillions");
			}
			if(!json.isNull("mobile")){
				this.mobile=json.getString("mobile");
			}
			if(!json.isNull("password")){
				this.password=json.getString("password");
			}
			if(!json.isNull("isRememberPwd")){
				this.rememberPassword=json.getBoolean("isRememberPwd");
			}
		}
	}


	public void setRememberPassword(boolean rememberPassword){//是否记住密码
		this.rememberPassword=rememberPassword;
	}
	public JSONObject toJson() throws JSONException{
		JSONObject json=new JSONObject();
		// A userId of 0 and empty strings are left out, so loadFromJson keeps its current values
		// for them when reading back; isRememberPwd is always written.
		if(userId!=0){
			json.put("userId",userId);
		}
		if(!TextUtils.isEmpty(username)){
			json.put("username",username);
		}
		if(!TextUtils.isEmpty(mobile)){
			json.put("mobile",mobile);
		}
		if(!TextUtils.isEmpty(password)){
			json.put("password",password);
		}
		if(!TextUtils.isEmpty(voucher)){
			json.put("userdc",voucher);
		}
		if(!TextUtils.isEmpty(timestamp)){
			json.put("timemillions",timestamp);
		}
		json.put("isRememberPwd", rememberPassword);
		return json;
	}
	

	public void setMobile(String mobile){
		this.mobile=mobile;
	}
	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}
	
	
	
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	

	public boolean isRememberPassword(){
		return rememberPassword;
	}
	
	
	public String getVoucher() {
		return voucher;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}
	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	
	public int getOldUserId(){
		return oldUserId;
	}

	public int getAccountType(){
		return accountType;
	}
	
	public int getAuthManner(){
		return this.authManner;
	}
	
	public int getAuthState(){
		return this.authState;
	}
	
	public  PickElement[] getPickElements(){
		return pickElements;
	}


}
