/*
 * Makes sure the card lists for phone-card and game-card pay items are loaded before the caller
 * continues. Each check method answers at once with onSuccess when the matching PaymentChannels
 * group is already filled. Otherwise it requests the cards from ApiClient, and ChargeCardCallback
 * or PayCardCallback fills the group and answers. The unsigned check uses the third and fourth
 * groups, the signed check the first and second.
 */
package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.common.PayTypeIcons;
import com.fentenix.payment.data.PaymentChannels;
import com.fentenix.pay.network.ApiClient;
import com.fentenix.model.PayItem;
import com.fentenix.request.action.ObtainCardPaymentRequest;
import com.fentenix.ui.res.ResourceUtil;

public class PayCardManager {

    /**
     * Receives the outcome of a card check; onFailure gets the text to show.
     */
    public interface UpdateCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    static final String TAG = "o";

    /**
     * Lazily created by getInstance; reset clears it, so the next getInstance builds a new
     * manager.
     */
    private static PayCardManager instance;

    private PayCardManager() {

    }

    public static synchronized PayCardManager getInstance() {
        if (instance == null) {
            instance = new PayCardManager();
        }
        return instance;
    }

    public void checkPayCard(Activity activity, PayItem cardItem, final UpdateCallback callback) {
        // A null item returns without calling the callback, so the caller gets no answer at all.
        if (cardItem == null)
            return;
        // The cached list counts only for a phone card with the third group filled or a game card
        // with the fourth; for example, a phone card with only the fourth group filled still sends
        // a request.
        if (((PayTypeIcons.isPhoneCard(cardItem.code) && PaymentChannels.getInstance().hasThirdGroup()) ||
                (PayTypeIcons.isGameCard(cardItem.code) && PaymentChannels.getInstance().hasFourthGroup()))) {
            callback.onSuccess();
            return;
        } else {
            // Resolved here and passed to the callback object as its default failure text.
            String networkFailMsg = activity.getString(ResourceUtil.getResId(activity, "ipay_network_fail"));
            ObtainCardPaymentRequest request = new ObtainCardPaymentRequest(cardItem.payType, cardItem.payEx);
            ApiClient.getInstance().getRechargeCards(request, new ChargeCardCallback(this, cardItem, callback, networkFailMsg));
        }
    }

    public void checkPayCardWithSign(Activity activity, PayItem cardItem, String sign, final UpdateCallback callback) {
        if (cardItem == null)
            return;
        // Same test as checkPayCard, but against the first and second groups that the signed
        // request fills.
        if (((PayTypeIcons.isPhoneCard(cardItem.code) && PaymentChannels.getInstance().hasFirstGroup()) ||
                (PayTypeIcons.isGameCard(cardItem.code) && PaymentChannels.getInstance().hasSecondGroup()))) {
            callback.onSuccess();
            return;
        } else {
            String networkFailMsg = activity.getString(ResourceUtil.getResId(activity, "ipay_network_fail"));
            ObtainCardPaymentRequest request = new ObtainCardPaymentRequest(cardItem.payType, cardItem.payEx, sign);
            ApiClient.getInstance().getCards(request, new PayCardCallback(this, cardItem, callback, networkFailMsg));
        }
    }

    public void reset() {
        instance = null;
    }
}
