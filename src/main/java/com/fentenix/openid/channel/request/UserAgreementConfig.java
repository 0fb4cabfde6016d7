/*
 * Lazily creates one shared instance, whose constructor sets the static PreferenceStore, and
 * serves a fixed user agreement page address.
 */
package com.fentenix.openid.channel.request;

import com.fentenix.openid.channel.device.PreferenceStore;

public class UserAgreementConfig {
    static private UserAgreementConfig instance = null;

    static private PreferenceStore config;

    private UserAgreementConfig() {
        config = new PreferenceStore();
    }

    static public UserAgreementConfig getInstance() {
        if (instance == null) {
            instance = new UserAgreementConfig();
        }
        return instance;
    }

    /**
     * Returns the same constant address on every call.
     */
    public String getAgreementUrl() {
        String userAgreement =
            "http://api.example:8888/cardpay/userRegisterAgreement.html";
        return userAgreement;
    }
}
