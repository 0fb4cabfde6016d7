/*
 * Stand-in for Cocos Analytics' CAAccount (an analytics service, not rebuilt here): each call is
 * recorded and printed.
 */
package com.cocos.analytics;

import java.util.ArrayList;
import java.util.List;

public class CAAccount {
    /** The calls received, oldest first, as "name[arguments]". */
    public static final List<String> calls = new ArrayList<String>();

    public static void loginStart(String channel) {
        CAPayment.record(calls, "loginStart", channel);
    }

    public static void loginSuccess(String uid, int age, int sex, String channel) {
        CAPayment.record(calls, "loginSuccess", uid, age, sex, channel);
    }

    public static void loginFailed(String reason) {
        CAPayment.record(calls, "loginFailed", reason);
    }

    public static void logout() {
        CAPayment.record(calls, "logout");
    }
}
