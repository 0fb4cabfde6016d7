/*
 * Stand-in for Cocos Analytics' CACustomEvent (an analytics service, not rebuilt here): each call is
 * recorded and printed.
 */
package com.cocos.analytics;

import java.util.ArrayList;
import java.util.List;

public class CACustomEvent {
    /** The calls received, oldest first, as "name[arguments]". */
    public static final List<String> calls = new ArrayList<String>();

    public static void onStarted(String eventID, String value) {
        CAPayment.record(calls, "onStarted", eventID, value);
    }

    public static void onSuccess(String eventID, String value) {
        CAPayment.record(calls, "onSuccess", eventID, value);
    }
}
