/*
 * Starts payments through the FenteNix SDK and reports each stage to Cocos analytics and to the
 * JavaScript side. confirmPay sends a transid with the app id, while pay builds and signs a full
 * PayOrder; both start the SDK on the UI thread with the single iPayResultCallback. The order
 * details that the callback reports (Price, Cporderid, goodID, RoleLevel) live in instance fields
 * written by whichever call ran last, so a result is reported against the most recent order. The
 * user key in every report comes from LoginSDK.LoginID, which is null until a login succeeds.
 */
package org.cocos2dx.javascript.sdkclass;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cocos.analytics.CACustomEvent;
import com.cocos.analytics.CAPayment;
import com.fentenix.pay.callback.ErrorCallback;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.PayOrder;

import java.math.BigDecimal;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class IAapppaySDK extends SDKClass {
    private static IAapppaySDK instance = null;
    private String Appuserid = null;
    private String Cpprivateinfo = null;
    private String Waresname = null;
    private int Waresid = 0;
    private int ItemID = 0;
    private int Value = 0;
    private double Price = 0;
    private int Count = 0;
    private int goodID = 0;
    private String acid;
    private int GoodIndex = 0;
    private String Cporderid = null;
    private int RoleLevel = 0;
    /**
     * Pay-data string copied from DataAnchor on the GL thread in confirmPay and reported with the
     * buyApply success event.
     */
    public String payData;

    public static IAapppaySDK getInstance() {
        if (instance == null) {
            instance = new IAapppaySDK();
        }
        return instance;
    }

    /**
     * Builds a JSON object with shopid and price from a single-quoted string; returns null if
     * parsing throws.
     */
    private JSONObject eventData(int shopid, double price) {
        String eventdata = "{" + "'shopid':" + shopid + "," + "'price':" + price + "," + "}";
        JSONObject json = null;
        try {
            json = new JSONObject(eventdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void confirmPay(final String transid, float price, final int goodid, final int rolelevel) {
        // The float is converted exactly and then rounded to two places half-up: 0.1f is
        // 0.100000001490116... and becomes 0.10, so Price is 0.1 in later reports.
        BigDecimal bigPrice = new BigDecimal(price);
        bigPrice = bigPrice.setScale(2, bigPrice.ROUND_HALF_UP);
        this.Price = bigPrice.doubleValue();
        this.goodID = goodid;
        Log.d("QMDKL", "confirmPay transid:" + transid);
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The order id is the current time in milliseconds, set here on the UI thread just
                // before startPay, so the callback reports this id.
                String orderid = "" + System.currentTimeMillis();
                IAapppaySDK.this.Cporderid = orderid;
                IAapppaySDK.this.RoleLevel = rolelevel;

                // Here the SDK gets only the transid and the app id, e.g. transid=T1&appid=
                // followed by SDKConfig.appid; no PayOrder is built.
                final String transData = "transid=" + transid + "&appid=" + SDKConfig.appid;
                System.out.println("Params:" + transData);
                FenteNix.startPay(AppActivity.instance, transData, iPayResultCallback);
                String  key = LoginSDK.getInstance().LoginID();
                // payBegin gets the unrounded float price, while the result callback reports the
                // rounded Price.
                CAPayment.payBegin("" + price, orderid, "QQ支付", "" + goodid, "RMB", "额度", "" + key, "QQ", null, "" + rolelevel, null);
            }
        });
        // This runnable runs on the GL thread, separately from the UI-thread one, so its order
        // relative to startPay is not fixed. buyShop gets goodid and the float price, and payData
        // is read right after that call is evaluated.
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.SDKCall.buyShop(" + goodid + "," + price + ")");
                payData = DataAnchor.getInstance().Paydata();
                CACustomEvent.onStarted("buyApply", payData);
            }
        });
    }

    /**
     * Shared by confirmPay and pay. It reports the fields of whichever order was stored last. Code
     * 0 also requires PayOrder.verifySign to pass with PayConfig.publicKey. Every non-zero code is reported as a
     * cancel.
     */
    ErrorCallback iPayResultCallback = new ErrorCallback(){
        @Override
        public void onError(int resultCode,String signvalue,String resultInfo){
            // key is the login UID; if no login has succeeded it is null, and the reports carry
            // the text null.
            String key = LoginSDK.getInstance().LoginID();
            if (resultCode == 0) { //成功
                boolean ispay = PayOrder.verifySign(signvalue,PayConfig.publicKey);
                if(ispay){  //成功
                    CACustomEvent.onSuccess("buyApply", payData);
                    CAPayment.paySuccess("" + Price, "" + Cporderid, "QQ支付", "" + goodID, "RMB", "额度", "" + key, "QQ", null, "" + RoleLevel, null);
                    Toast.makeText(AppActivity.instance, "支付成功", Toast.LENGTH_SHORT).show();
                    System.out.println("支付成功");
                }else { //成功但验签失败
                    CAPayment.payFailed("" + Price, "" + Cporderid, "QQ支付", "" + goodID, "RMB", "额度", "" + key, "QQ", null, "" + RoleLevel, null, resultInfo);
                    Toast.makeText(AppActivity.instance, "支付成功但验签失败", Toast.LENGTH_LONG).show();
                    System.out.println("验签失败");
                }
            }else {//取消支付
                CAPayment.payCanceled("" + Price, "" + Cporderid, "QQ支付", "" + goodID, "RMB", "额度", "" + key, "QQ", null, "" + RoleLevel, null);
                Toast.makeText(AppActivity.instance, "支付取消", Toast.LENGTH_LONG).show();
                System.out.println("支付取消");
            }

            Log.d("MainDemoActivity", "requestCode:" + resultCode + ",signvalue:" + signvalue + ",resultInfo:" + resultInfo);

            System.out.println(resultCode);
        }
    };

    @Override
    public void init(Context context) {
        super.init(context);
        // acid comes from the launching intent. If it is missing or empty, the three-argument FenteNix.init
        // form is used.
        if (AppActivity.instance.getIntent() != null){
            acid = AppActivity.instance.getIntent().getStringExtra("acid");
        }
        System.out.println("类："+context);
        if(TextUtils.isEmpty(acid)){
            FenteNix.init(AppActivity.instance, 1, SDKConfig.appid);
            System.out.println("appid:"+SDKConfig.appid);
            System.out.println("初始化成功");
        }else {
            FenteNix.init(AppActivity.instance, 1,SDKConfig.appid, acid);
        }
    }

    /**
     * Copies every argument into fields on the caller's thread; the UI-thread runnable reads those
     * fields, not the parameters, when it builds the order. The cporderid given here replaces any
     * id set by confirmPay.
     */
    public void pay(final String appuserid, final String cpprivateinfo, final String waresname, final int waresid, final float price, final String cporderid, final int itemid, final int value, final int count) {
        System.out.println("支付中");
        IAapppaySDK.this.Appuserid = appuserid;
        IAapppaySDK.this.Cpprivateinfo = cpprivateinfo;
        IAapppaySDK.this.Waresname = waresname;
        IAapppaySDK.this.Waresid = waresid;
        IAapppaySDK.this.ItemID = itemid;
        IAapppaySDK.this.Value = value;
        IAapppaySDK.this.Count = count;
        IAapppaySDK.this.Price = price;
        IAapppaySDK.this.Cporderid = cporderid;
        System.out.println("价格：" + IAapppaySDK.this.Price);
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PayOrder order = new PayOrder();
                order.setAppId(SDKConfig.appid);
                order.setWaresId(IAapppaySDK.this.Waresid);
                // The float price is widened to double here without the rounding that confirmPay
                // applies.
                order.setPrice(IAapppaySDK.this.Price);
                order.setCpOrderId(IAapppaySDK.this.Cporderid);
                order.setAppUserId(IAapppaySDK.this.Appuserid);
                order.setWaresName(IAapppaySDK.this.Waresname);
                order.setCpPrivateInfo(IAapppaySDK.this.Cpprivateinfo);
                System.out.println("价格：" + IAapppaySDK.this.Price);
                // transData is built by order.buildTransData from the fields above and SDKConfig.privateKey.
                final String transData = order.buildTransData(SDKConfig.privateKey);
                System.out.println("参数：" + transData);
                FenteNix.startPay(AppActivity.instance, transData, iPayResultCallback);

            }
        });
    }
}
