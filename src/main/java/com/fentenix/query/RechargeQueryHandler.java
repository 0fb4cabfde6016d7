/*
 * Runs the recharge query's scheduled work on the handler's thread. Message 2 resends the stored
 * request through doQuery, and message 3 restarts the query via queryRechargeResult with the
 * stored tt, orderType and listener.
 */
package com.fentenix.query;

import android.os.Handler;
import android.os.Message;

/**
 * 充值查询
 */
class RechargeQueryHandler extends Handler {

    final RechargeResultQuery owner;

    RechargeQueryHandler(RechargeResultQuery owner){
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                owner.doQuery(owner.queryRequest,owner.resultCallback);
                break;
            case 3:
                owner.queryRechargeResult(owner.tt,owner.orderType,owner.listener);
                break;
        }

    };
}
