/*
 * Singleton that turns each account action into a request object and hands it to ApiClient. Every
 * method wraps the caller's AccountListener with reply, so ApiClient's result and failure
 * callbacks reach onSuccess and onError unchanged. The service holds no state beyond its instance.
 * The request classes build the payloads from the phone, entry or passwords given.
 */
package com.fentenix.account.user.center.service;

import com.fentenix.account.cache.AccountRecord;
import com.fentenix.pay.network.ApiClient;
import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.request.action.CheckPasswordRequest;
import com.fentenix.request.action.LoginRequest;
import com.fentenix.request.action.PhoneRequest;
import com.fentenix.request.action.PhoneVerifyCodeRequest;
import com.fentenix.request.action.PhoneVerifyRequest;
import com.fentenix.request.action.ResetPasswordRequest;
import com.fentenix.request.action.SetPasswordRequest;
import com.fentenix.result.QueryResultCallback;

import org.json.JSONObject;

/**
 * 账号相关请求：登录、注册、短信验证码、找回/修改密码。应答在主线程交给 AccountListener。
 */
public class AccountService {

    /**
     * onSuccess gets every server reply that has a "Code" (any code); onError the client-made
     * error JSON (Code -1 or -2 and Msg).
     */
    public interface AccountListener {
        void onSuccess(JSONObject response);

        void onError(JSONObject response);
    }

    private static AccountService instance = new AccountService();

    private AccountService() {
    }

    public static AccountService getInstance() {
        return instance;
    }

    /**
     * Adapter shared by all actions: results go to onSuccess and failures to onError, with the
     * JSON passed on as is. The listener must not be null, or the reply throws.
     */
    private QueryResultCallback reply(final AccountListener listener) {
        return new QueryResultCallback() {
            @Override
            public void onResult(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(JSONObject errorResponse) {
                listener.onError(errorResponse);
            }
        };
    }

    /** 登录 */
    public void login(AccountRecord record, AccountListener listener) {
        ApiClient.getInstance().login(new LoginRequest(record), reply(listener));
    }

    /** 注册验证码 */
    public void requestSmsCode(String phone, AccountListener listener) {
        // Builds the same PhoneRequest as sendSmsCode; only the ApiClient method chosen separates
        // the two.
        ApiClient.getInstance().requestRegisterCode(new PhoneRequest(phone), reply(listener));
    }

    /** 校验注册验证码 */
    public void checkRegister(PhoneEntry entry, AccountListener listener) {
        // checkPhone builds the same PhoneVerifyCodeRequest from the entry but sends it through a
        // different ApiClient method.
        ApiClient.getInstance().checkRegisterCode(new PhoneVerifyCodeRequest(entry), reply(listener));
    }

    /** 注册：手机号、验证码和密码 */
    public void register(PhoneEntry entry, AccountListener listener) {
        // The entry must already carry the password; SetPasswordView sets it just before calling
        // this.
        ApiClient.getInstance().register(new PhoneVerifyRequest(entry), reply(listener));
    }

    /** 找回密码验证码 */
    public void sendSmsCode(String phone, AccountListener listener) {
        ApiClient.getInstance().sendRequest(new PhoneRequest(phone), reply(listener));
    }

    /** 校验找回密码验证码 */
    public void checkPhone(PhoneEntry entry, AccountListener listener) {
        ApiClient.getInstance().requestFbVerifyCode(new PhoneVerifyCodeRequest(entry), reply(listener));
    }

    /** 重置密码 */
    public void resetPassword(String newPassword, PhoneEntry entry, AccountListener listener) {
        ApiClient.getInstance().resetPassword(new ResetPasswordRequest(newPassword, entry), reply(listener));
    }

    /** 校验旧密码 */
    public void modifyPassword(String originalPassword, AccountListener listener) {
        // Only checks the old password; setPassword later sends it again with the new one.
        ApiClient.getInstance().sendRequest(new CheckPasswordRequest(originalPassword), reply(listener));
    }

    /** 设置新密码 */
    public void setPassword(String newPassword, String originalPassword, AccountListener listener) {
        ApiClient.getInstance().sendRequest(new SetPasswordRequest(newPassword, originalPassword), reply(listener));
    }
}
