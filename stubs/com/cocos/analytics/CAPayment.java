/*
 * Stand-in for Cocos Analytics' CAPayment (an analytics service, not rebuilt here): each call is
 * recorded and printed.
 */
package com.cocos.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CAPayment {
    /** The calls received, oldest first, as "name[arguments]". */
    public static final List<String> calls = new ArrayList<String>();

    static void record(List<String> calls, String name, Object... args) {
        String call = name + Arrays.toString(args);
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("[analytics] " + call);
    }

    public static void payBegin(String amount, String orderID, String payType, String iapID, String currencyType,
            String virtualCurrencyAmount, String accountID, String partner, String gameServer, String level,
            String mission) {
        record(calls, "payBegin", amount, orderID, payType, iapID, currencyType, virtualCurrencyAmount, accountID,
                partner, gameServer, level, mission);
    }

    public static void paySuccess(String amount, String orderID, String payType, String iapID, String currencyType,
            String virtualCurrencyAmount, String accountID, String partner, String gameServer, String level,
            String mission) {
        record(calls, "paySuccess", amount, orderID, payType, iapID, currencyType, virtualCurrencyAmount, accountID,
                partner, gameServer, level, mission);
    }

    public static void payCanceled(String amount, String orderID, String payType, String iapID, String currencyType,
            String virtualCurrencyAmount, String accountID, String partner, String gameServer, String level,
            String mission) {
        record(calls, "payCanceled", amount, orderID, payType, iapID, currencyType, virtualCurrencyAmount, accountID,
                partner, gameServer, level, mission);
    }

    public static void payFailed(String amount, String orderID, String payType, String iapID, String currencyType,
            String virtualCurrencyAmount, String accountID, String partner, String gameServer, String level,
            String mission, String reason) {
        record(calls, "payFailed", amount, orderID, payType, iapID, currencyType, virtualCurrencyAmount, accountID,
                partner, gameServer, level, mission, reason);
    }
}
