/*
 * Receives a query's JSON answer: onResult for a response, onFailure for an error body.
 */
package com.fentenix.result;

import org.json.JSONObject;

/**
 * 查询回调
 */
public interface QueryResultCallback {
    public void onResult(JSONObject response);

    public  void onFailure(JSONObject errorResponse);
}
