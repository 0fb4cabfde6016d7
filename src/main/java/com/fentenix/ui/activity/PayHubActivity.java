/*
 * Builds the cashier screen from the pay.state store and registers a main-looper Handler with the
 * sdk.main PayManager so payment and recharge outcomes arrive in handleMessage. Three panels share
 * the screen, the pay type list, the recharge panel and the card panel, and show keeps exactly one
 * of them visible. A pay type either pays at once or, for phone and game cards, fetches a card
 * list through PayCardManager, whose reply lands in onSuccess or onFailure and fills the rows
 * payCard later submits. Every exit goes through end, which tells the game the result once.
 */
package com.fentenix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentenix.account.ui.LoginPage;
import com.fentenix.account.ui.ModifyPasswordPage;
import com.fentenix.account.ui.RegisterPage;
import com.fentenix.account.ui.RetrievePasswordView;
import com.fentenix.base.BaseResponse;
import com.fentenix.common.CardNumberFormatter;
import com.fentenix.common.PayTypeIcons;
import com.fentenix.common.ToastUtil;
import com.fentenix.model.PayItem;
import com.fentenix.model.PayMethodInfo;
import com.fentenix.model.RechargeOption;
import com.fentenix.pay.callback.ResultCallback;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.payment.data.PaymentChannels;
import com.fentenix.sdk.main.PayCardManager;
import com.fentenix.sdk.main.PayManager;
import com.fentenix.sdk.main.PaymentManager;
import com.fentenix.sdk.main.ResponseDispatcher;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收银台：BegSession 成功后由 BegSessionHandler 按类名打开，数据都从 pay.state.PayManager 读取。
 * 支付结果经 PayManager 的 Handler 回到这里，最终结果通过 PaymentManager.notifyResult 交给游戏。
 */
public class PayHubActivity extends Activity implements Handler.Callback, AdapterView.OnItemClickListener, View.OnClickListener, PayCardManager.UpdateCallback {
    /**
     * Code the game gets when the user closes the cashier, the same as WebActivity's cancel result.
     */
    private static final int CODE_CANCEL = 2;

    /**
     * Kept so onItemClick can map a row position back to its item; draw assigns it and builds the
     * adapter from the same list, so the two stay in step.
     */
    private List payTypes;
    /** 点卡：所选支付方式、是否充值，以及面额列表每行的卡类型和面额（分） */
    private PayItem cardItem;
    private boolean cardRecharge;
    /**
     * Cents picked in recharge(); it is the amount of a non-card recharge order and the single
     * face value of a recharge card that lists none.
     */
    private int rechargeAmount;
    /**
     * cardCodes and cardValues are parallel: row i of the card list is code cardCodes.get(i) at
     * value cardValues.get(i).
     */
    private final List<String> cardCodes = new ArrayList<String>();
    private final List<Integer> cardValues = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same orientation preference and default as WebActivity.
        setRequestedOrientation(getSharedPreferences("fentenix_config", Context.MODE_PRIVATE).getInt("mark_landscape", 1));
        setContentView(ResourceUtil.getLayoutId(this, "ipay_pay_hub_layout"));
        // Messages PayManager posts to this Handler run handleMessage on the main thread.
        PayManager.getInstance().setHandler(new Handler(Looper.getMainLooper(), this));
        findViewById(ResourceUtil.getId(this, "tv_pay_hub_close")).setOnClickListener(this);
        draw();
        initRechargeAndCard();
        drawAccount();
    }

    /**
     * 商品名、价格（分）和支付方式列表
     */
    private void draw() {
        // Two PayManager classes are in play: the fully qualified one is the data store, the
        // imported one pays orders and recharges. Price and balance are divided by 100.0, so 600
        // reaches the format string as 6.0.
        com.fentenix.pay.state.PayManager store = com.fentenix.pay.state.PayManager.getInstance();
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_pay_hub_goods_name"))).setText(store.getGoodsName());
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_pay_hub_price")))
                .setText(getString(ResourceUtil.getStringId(this, "ipay_pay_hub_price"), store.getPrice() / 100.0));
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_pay_hub_balance")))
                .setText(getString(ResourceUtil.getStringId(this, "ipay_pay_hub_balance"), store.getVirtualCoins() / 100.0));
        payTypes = store.getPayTypes();
        ListView list = (ListView) findViewById(ResourceUtil.getId(this, "lv_pay_hub_pay_types"));
        list.setAdapter(payTypeAdapter(payTypes));
        list.setOnItemClickListener(this);
    }

    /**
     * 支付方式或充值方式的列表：图标和名称
     */
    private SimpleAdapter payTypeAdapter(List items) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Object payType : items) {
            PayItem item = (PayItem) payType;
            Map<String, Object> row = new HashMap<String, Object>();
            // Row keys icon and name match the from-array passed to SimpleAdapter below, in that
            // order.
            row.put("icon", PayTypeIcons.getIconResId(this, item.code));
            row.put("name", item.name);
            rows.add(row);
        }
        return new SimpleAdapter(this, rows, ResourceUtil.getLayoutId(this, "ipay_pay_hub_item"), new String[] {"icon", "name"},
                new int[] {ResourceUtil.getId(this, "iv_pay_hub_item_icon"), ResourceUtil.getId(this, "tv_pay_hub_item_name")});
    }

    /**
     * 账号页面的结果：登录、注册、重置或修改密码的应答写入 store 和账号缓存后重画；
     * 其它结果（5515/5521 或网络错误）按 Handler 的码处理，没有对应处理时提示 Msg。
     */
    private final ResultCallback accountCallback = new ResultCallback() {
        @Override
        public void onResponse(BaseResponse response) {
            // dispatch updates the store, so both the goods part and the account line are redrawn
            // from it.
            ResponseDispatcher.getInstance().dispatch(PayHubActivity.this, response);
            draw();
            drawAccount();
        }

        @Override
        public void onJson(JSONObject json) {
            String msg = json.optString("Msg");
            // The JSON's Code and Msg are wrapped in a Message and passed straight to
            // handleMessage; a code it does not handle returns false and Msg is toasted instead,
            // e.g. Code 5515 opens the dialog while an unlisted code only toasts.
            if (!handleMessage(Message.obtain(null, json.optInt("Code"), msg))) {
                ToastUtil.showError(PayHubActivity.this, msg);
            }
        }
    };

    /**
     * 账号：未登录时显示“登录”，登录后显示账号名（点击切换账号）和“修改密码”
     */
    private void drawAccount() {
        final String name = com.fentenix.pay.state.PayManager.getInstance().getAccountName();
        // A null or empty name both count as logged out.
        final boolean loggedIn = !TextUtils.isEmpty(name);
        TextView account = (TextView) findViewById(ResourceUtil.getId(this, "tv_pay_hub_account"));
        account.setText(loggedIn ? name : ResourceUtil.getString(this, "ipay_ui_login"));
        final View modify = findViewById(ResourceUtil.getId(this, "tv_pay_hub_modify_password"));
        modify.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // One listener serves both views: it always opens LoginPage, in switch mode when logged
        // in, and for the modify view also builds ModifyPasswordPage.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPage.getInstance().open(PayHubActivity.this, WindowManager.LayoutParams.MATCH_PARENT,
                        loggedIn ? "switch_account_ui" : "login_ui", accountCallback);
                if (v == modify) {
                    new ModifyPasswordPage(PayHubActivity.this, accountCallback).initViews();
                }
            }
        };
        // Listeners are set again on every redraw, so the captured loggedIn always matches the
        // text shown.
        account.setOnClickListener(open);
        modify.setOnClickListener(open);
    }

    /**
     * 账号页面都是单例：关闭账号对话框，释放页面和倒计时
     */
    @Override
    protected void onDestroy() {
        // The dialog is closed before the singletons release their pages, and super.onDestroy runs
        // last.
        LoginPage.getInstance().close();
        LoginPage.getInstance().release();
        RegisterPage.getInstance().release();
        RetrievePasswordView.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes payTypes, which built this list's rows in the same order.
        PayItem item = (PayItem) payTypes.get(position);
        if (isCard(item)) {
            openCard(item, false);
            return;
        }
        PayManager.getInstance().payOrder(this, PayOrder.create(item), 0);
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the close view, so any call cancels.
        end(CODE_CANCEL, "", ResourceUtil.getString(this, "ipay_pay_cancel"));
    }

    @Override
    public void onBackPressed() {
        // 充值或点卡页先回到支付方式
        if (findViewById(ResourceUtil.getId(this, "lv_pay_hub_pay_types")).getVisibility() != View.VISIBLE) {
            // The check looks only at the pay type list, so any other visible panel sends back to
            // it; a second back cancels.
            show("lv_pay_hub_pay_types");
            return;
        }
        end(CODE_CANCEL, "", ResourceUtil.getString(this, "ipay_pay_cancel"));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every handled code expects obj to be the display text or null.
        String text = (String) msg.obj;
        switch (msg.what) {
            case 90500:
                // 支付成功：AppResp 为服务端签名的结果
                String appResp = msg.getData().getString("AppResp");
                // A missing AppResp becomes an empty string, so the game never gets a null sign.
                end(0, appResp == null ? "" : appResp, text);
                break;
            case 90502:
                // 插件加载失败时加载框还在
                LoadingDialog.dismiss();
                // An empty text falls back to the generic failure string.
                ToastUtil.showToast(this, TextUtils.isEmpty(text) ? ResourceUtil.getString(this, "ipay_pay_fail") : text);
                break;
            case 90504:
                LoadingDialog.dismiss();
                ToastUtil.showToast(this, text);
                break;
            case 90300:
                // 充值成功：余额和支付方式已更新
                ToastUtil.showToast(this, text);
                // draw re-reads balance and pay types from the store before the list is shown
                // again.
                draw();
                show("lv_pay_hub_pay_types");
                break;
            case 90303:
                // The recharge list requested by the recharge button has arrived in the store.
                showRecharge();
                break;
            case 90601:
            case 90602:
            case 5515:
            case 5521:
            case 6201:
                // These codes show a dialog whose confirm button only closes it; the cashier stays
                // open.
                new CommonDialog.Builder(this).setCancelable(true).setMessage(text)
                        .setPositiveButton(ResourceUtil.getString(this, "ipay_confirm"), null).show();
                break;
            default:
                // false tells onJson to toast the message instead.
                return false;
        }
        return true;
    }

    /**
     * 充值按钮、充值方式列表、点卡卡号格式和点卡提交
     */
    private void initRechargeAndCard() {
        // The list loads asynchronously; its arrival comes back as 90303 and opens showRecharge.
        findViewById(ResourceUtil.getId(this, "tv_pay_hub_recharge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayManager.getInstance().loadRechargeList(PayHubActivity.this);
            }
        });
        ((ListView) findViewById(ResourceUtil.getId(this, "lv_pay_hub_recharge_types"))).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getRechargeTypes, the list showRecharge built the adapter
                // from.
                recharge((PayItem) com.fentenix.pay.state.PayManager.getInstance().getRechargeTypes().get(position));
            }
        });
        // payCard removes the spaces this formatting leaves in the number.
        new CardNumberFormatter((EditText) findViewById(ResourceUtil.getId(this, "et_pay_hub_card_number")));
        findViewById(ResourceUtil.getId(this, "tv_pay_hub_card_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCard();
            }
        });
    }

    /**
     * 只显示支付方式列表、充值页或点卡页之一
     */
    private void show(String panel) {
        // Each call makes exactly one panel visible; a name not in the array hides all three.
        for (String name : new String[] {"lv_pay_hub_pay_types", "ll_pay_hub_recharge", "ll_pay_hub_card"}) {
            findViewById(ResourceUtil.getId(this, name)).setVisibility(name.equals(panel) ? View.VISIBLE : View.GONE);
        }
    }

    private static boolean isCard(PayItem item) {
        // Phone and game cards go through the card panel instead of paying at once.
        return PayTypeIcons.isPhoneCard(item.code) || PayTypeIcons.isGameCard(item.code);
    }

    /**
     * 充值列表已到（90303）：金额（默认选中服务端标记的一项）和充值方式
     */
    private void showRecharge() {
        com.fentenix.pay.state.PayManager store = com.fentenix.pay.state.PayManager.getInstance();
        List<String> amounts = new ArrayList<String>();
        for (Object extra : store.getExtras()) {
            amounts.add(getString(ResourceUtil.getStringId(this, "ipay_pay_hub_amount"), ((RechargeOption) extra).rechargeAmount / 100.0));
        }
        ListView amountList = (ListView) findViewById(ResourceUtil.getId(this, "lv_pay_hub_recharge_amounts"));
        amountList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, amounts));
        // Row 0 is checked first, then every option flagged selected is checked in turn; in a
        // single-choice list the last one wins, e.g. flags false, true, false check row 1.
        amountList.setItemChecked(0, true);
        for (int i = 0; i < store.getExtras().size(); i++) {
            if (((RechargeOption) store.getExtras().get(i)).selected) {
                amountList.setItemChecked(i, true);
            }
        }
        ((ListView) findViewById(ResourceUtil.getId(this, "lv_pay_hub_recharge_types"))).setAdapter(payTypeAdapter(store.getRechargeTypes()));
        show("ll_pay_hub_recharge");
    }

    /**
     * 按所选金额充值；点卡先取卡列表
     */
    private void recharge(PayItem item) {
        // The checked row indexes getExtras, the list the amount rows were built from in order.
        int checked = ((ListView) findViewById(ResourceUtil.getId(this, "lv_pay_hub_recharge_amounts"))).getCheckedItemPosition();
        // Stored in the field because a card recharge needs the amount later in onSuccess.
        rechargeAmount = (int) ((RechargeOption) com.fentenix.pay.state.PayManager.getInstance().getExtras().get(checked)).rechargeAmount;
        if (isCard(item)) {
            openCard(item, true);
            return;
        }
        PayManager.getInstance().payRecharge(this, PayOrder.createWithAmount(item, rechargeAmount));
    }

    /**
     * 支付用交易令牌取卡列表（/v4/cards），充值不带（/v4/rechr/cards）；结果回到 onSuccess / onFailure
     */
    private void openCard(PayItem item, boolean recharge) {
        // Saved before the request because onSuccess reads both when the list arrives; a second
        // openCard before then overwrites them.
        cardItem = item;
        cardRecharge = recharge;
        if (recharge) {
            PayCardManager.getInstance().checkPayCard(this, item, this);
        } else {
            PayCardManager.getInstance().checkPayCardWithSign(this, item, com.fentenix.pay.state.PayManager.getInstance().getSessionKey(), this);
        }
    }

    /**
     * 卡列表已到：每种卡的每个面额一行；话费卡支付只列不低于价格的面额，按区间限额的卡面额为订单金额
     */
    @Override
    public void onSuccess() {
        PaymentChannels channels = PaymentChannels.getInstance();
        boolean phone = PayTypeIcons.isPhoneCard(cardItem.code);
        long price = com.fentenix.pay.state.PayManager.getInstance().getPrice();
        // Recharge uses the third group for phone cards and the fourth for game cards; payment
        // uses phone cards worth at least the price, or the second group.
        List cards = cardRecharge ? (phone ? channels.getThirdGroup() : channels.getFourthGroup())
                : (phone ? channels.filterByMinValue(price) : channels.getSecondGroup());
        // Cleared so rows from an earlier list do not remain and indices start at 0 with the new
        // rows.
        cardCodes.clear();
        cardValues.clear();
        List<String> rows = new ArrayList<String>();
        for (Object card : cards) {
            PayMethodInfo info = (PayMethodInfo) card;
            // A card with no item list gets one row: the recharge amount or the price, e.g. price
            // 600 gives one row shown as 6.0.
            List values = info.getAvailableItems() != null ? info.getAvailableItems()
                    : Collections.singletonList(cardRecharge ? rechargeAmount : (int) price);
            for (Object value : values) {
                // Code, value and label are added together, keeping row i aligned across the three
                // lists.
                cardCodes.add(info.code);
                cardValues.add((Integer) value);
                rows.add(info.name + " " + getString(ResourceUtil.getStringId(this, "ipay_pay_hub_amount"), (Integer) value / 100.0));
            }
        }
        ListView valueList = (ListView) findViewById(ResourceUtil.getId(this, "lv_pay_hub_card_values"));
        valueList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
        // Row 0 starts checked, so submitting without touching the list uses the first value.
        valueList.setItemChecked(0, true);
        show("ll_pay_hub_card");
    }

    @Override
    public void onFailure(String msg) {
        // Only a toast; the current panel stays as it is.
        ToastUtil.showToast(this, msg);
    }

    /**
     * 卡类型、面额、卡号（去掉格式空格）和密码作为 PayInfo 随订单提交；充值金额即面额
     */
    private void payCard() {
        // No rows means no card list has been loaded or it was empty, so there is nothing to
        // submit.
        if (cardValues.isEmpty()) {
            return;
        }
        int checked = ((ListView) findViewById(ResourceUtil.getId(this, "lv_pay_hub_card_values"))).getCheckedItemPosition();
        Map<String, Object> card = new HashMap<String, Object>();
        card.put("Code", cardCodes.get(checked));
        card.put("Value", cardValues.get(checked));
        // Spaces are removed, so 1234 5678 is sent as 12345678.
        card.put("CardNo", ((EditText) findViewById(ResourceUtil.getId(this, "et_pay_hub_card_number"))).getText().toString().replace(" ", ""));
        card.put("CardPwd", ((EditText) findViewById(ResourceUtil.getId(this, "et_pay_hub_card_password"))).getText().toString());
        // A recharge takes the chosen face value as its amount; a payment keeps the amount
        // PayOrder.create gives the item.
        PayOrder order = cardRecharge ? PayOrder.createWithAmount(cardItem, cardValues.get(checked)) : PayOrder.create(cardItem);
        order.setPayInfo(new JSONObject(card).toString());
        if (cardRecharge) {
            PayManager.getInstance().payRecharge(this, order);
        } else {
            PayManager.getInstance().payOrder(this, order, 0);
        }
    }

    /**
     * 结束收银台并把结果交给游戏，只执行一次
     */
    private void end(int code, String sign, String text) {
        // finish() sets isFinishing, so a second exit, such as back while closing, returns here.
        if (isFinishing()) {
            return;
        }
        // The loading dialog is closed and PayManager released before the game is told, and the
        // page finishes last.
        LoadingDialog.dismiss();
        PayManager.getInstance().release();
        PaymentManager.getInstance().notifyResult(code, sign, text);
        finish();
    }
}
