/*
 * Receives the answer to the signed card-list request that PayCardManager.checkPayCardWithSign
 * sends through getCards. When the response holds a non-null card array, the cards are stored in
 * the PaymentChannels singleton and UpdateCallback.onSuccess follows. Phone-card codes go to the
 * first group and all other codes to the second. A null JSON, a null array or a failure answer
 * ends in UpdateCallback.onFailure, with the server "Msg" when present and the caller's default
 * text otherwise.
 */
package com.fentenix.sdk.main;

import com.fentenix.common.PayTypeIcons;
import com.fentenix.result.QueryResultCallback;
import com.fentenix.log.Logger;
import com.fentenix.payment.data.PaymentChannels;
import com.fentenix.model.PayItem;
import com.fentenix.model.PayMethodInfo;
import com.fentenix.response.CardsResponse;

import org.json.JSONObject;

class PayCardCallback implements QueryResultCallback {
    final PayCardManager cardManager;

    final PayItem cardInfo;

    final PayCardManager.UpdateCallback callback;

    final String defaultMessage;

    PayCardCallback(PayCardManager cardManager, PayItem cardInfo, PayCardManager.UpdateCallback callback, String defaultMessage) {
        this.cardManager = cardManager;
        this.cardInfo = cardInfo;
        this.callback = callback;
        this.defaultMessage = defaultMessage;
    }

    @Override
    public void onResult(JSONObject jsonObj) {
        if (jsonObj != null) {
            Logger.info(PayCardManager.TAG, "updatePayCardInfo success json--> :", jsonObj.toString());
            CardsResponse response = CardsResponse.create(CardsResponse.class, jsonObj);
            PayMethodInfo[] freeCards = response.getCards();
            if (null != freeCards) {
                // These are the groups checkPayCardWithSign tests with hasFirstGroup and
                // hasSecondGroup, so filling them lets later calls skip the request.
                if (PayTypeIcons.isPhoneCard(cardInfo.code)) { //话费卡
                    PaymentChannels.getInstance().setFirstGroup(freeCards);
                } else {
                    PaymentChannels.getInstance().setSecondGroup(freeCards);
                }
                callback.onSuccess();
                return;
            }
        }
        // Null JSON or a missing cards array falls through to the default message.
        callback.onFailure(defaultMessage);
    }

    @Override
    public void onFailure(JSONObject jsonObj) {
        String msg = defaultMessage;
        if (jsonObj != null) {
            // The server "Msg" replaces the default text when that key is present.
            msg = jsonObj.optString("Msg", defaultMessage);
            Logger.info("PayTypeListView", "fail json--> " + jsonObj.toString());

            callback.onFailure(msg);
        } else {
            callback.onFailure(msg);
        }
    }
}
