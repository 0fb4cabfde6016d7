/*
 * Receives the answer to the recharge-card list request that PayCardManager.checkPayCard sends
 * through getRechargeCards. When the response holds a non-null card array, the cards are stored in
 * the PaymentChannels singleton and UpdateCallback.onSuccess follows. Phone-card codes go to the
 * third group and all other codes to the fourth. A null JSON, a null array or a failure answer
 * ends in UpdateCallback.onFailure, with the server "Msg" when the failure JSON has it and the
 * caller's default text otherwise.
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

class ChargeCardCallback implements QueryResultCallback {
    final PayCardManager cardManager;

    final PayItem cardInfo;

    final PayCardManager.UpdateCallback callback;

    /**
     * Text passed to onFailure when the server gives no usable answer; PayCardManager supplies the
     * network-failure string here.
     */
    final String defaultMessage;

    ChargeCardCallback(PayCardManager cardManager, PayItem cardInfo, PayCardManager.UpdateCallback callback, String defaultMessage) {
        this.cardManager = cardManager;
        this.cardInfo = cardInfo;
        this.callback = callback;
        this.defaultMessage = defaultMessage;
    }

    @Override
    public void onResult(JSONObject jsonObj) {
        Logger.info(PayCardManager.TAG, "updateChargeCardInfo success json--> :" + jsonObj);
        if (jsonObj != null) {
            CardsResponse response = CardsResponse.create(CardsResponse.class, jsonObj);
            PayMethodInfo[] freeCards = response.getCards();
            if (null != freeCards) {

                // The groups filled here are the ones checkPayCard tests with hasThirdGroup and
                // hasFourthGroup, so filling them lets later checks answer without a request.
                if (PayTypeIcons.isPhoneCard(cardInfo.code)) { //话费卡
                    PaymentChannels.getInstance().setThirdGroup(freeCards);
                } else {
                    PaymentChannels.getInstance().setFourthGroup(freeCards);
                }
                callback.onSuccess();
                return;
            }
        }
        // Reached for a null JSON or a null cards array; the success path returns above, so the
        // callback hears only one outcome.
        callback.onFailure(defaultMessage);
    }

    @Override
    public void onFailure(JSONObject jsonObj) {
        String msg = defaultMessage;
        if (null != jsonObj) {
            // The server "Msg" replaces the default text when that key is present.
            msg = jsonObj.optString("Msg", defaultMessage);
            Logger.error("PayTypeListView", "fail json--> " + jsonObj.toString());
            callback.onFailure(msg);
        } else {
            callback.onFailure(msg);
        }
    }
}
