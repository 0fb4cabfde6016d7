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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentenix.account.ui.LoginPage;
import com.fentenix.account.ui.ModifyPasswordPage;
import com.fentenix.account.ui.RegisterPage;
import com.fentenix.account.ui.RetrievePasswordView;
import com.fentenix.base.BaseResponse;
import com.fentenix.common.PayTypeIcons;
import com.fentenix.common.ToastUtil;
import com.fentenix.model.PayItem;
import com.fentenix.pay.callback.ResultCallback;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.sdk.main.PayManager;
import com.fentenix.sdk.main.PaymentManager;
import com.fentenix.sdk.main.ResponseDispatcher;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收银台：BegSession 成功后由 BegSessionHandler 按类名打开，数据都从 pay.state.PayManager 读取。
 * 支付结果经 PayManager 的 Handler 回到这里，最终结果通过 PaymentManager.notifyResult 交给游戏。
 */
public class PayHubActivity extends Activity implements Handler.Callback, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Code the game gets when the user closes the cashier, the same as WebActivity's cancel result.
     */
    private static final int CODE_CANCEL = 2;

    private List payTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getSharedPreferences("fentenix_config", Context.MODE_PRIVATE).getInt("mark_landscape", 1));
        setContentView(ResourceUtil.getLayoutId(this, "ipay_pay_hub_layout"));
        PayManager.getInstance().setHandler(new Handler(Looper.getMainLooper(), this));
        findViewById(ResourceUtil.getId(this, "tv_pay_hub_close")).setOnClickListener(this);
        draw();
        drawAccount();
    }

    /**
     * 商品名、价格（分）和支付方式列表
     */
    private void draw() {
        com.fentenix.pay.state.PayManager store = com.fentenix.pay.state.PayManager.getInstance();
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_pay_hub_goods_name"))).setText(store.getUserName());
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_pay_hub_price")))
                .setText(getString(ResourceUtil.getStringId(this, "ipay_pay_hub_price"), store.getBalance() / 100.0));
        payTypes = store.getProducts();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Object payType : payTypes) {
            PayItem item = (PayItem) payType;
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("icon", PayTypeIcons.getIconResId(this, item.code));
            row.put("name", item.name);
            rows.add(row);
        }
        ListView list = (ListView) findViewById(ResourceUtil.getId(this, "lv_pay_hub_pay_types"));
        list.setAdapter(new SimpleAdapter(this, rows, ResourceUtil.getLayoutId(this, "ipay_pay_hub_item"), new String[] {"icon", "name"},
                new int[] {ResourceUtil.getId(this, "iv_pay_hub_item_icon"), ResourceUtil.getId(this, "tv_pay_hub_item_name")}));
        list.setOnItemClickListener(this);
    }

    /**
     * 账号页面的结果：登录、注册、重置或修改密码的应答写入 store 和账号缓存后重画；
     * 其它结果（5515/5521 或网络错误）按 Handler 的码处理，没有对应处理时提示 Msg。
     */
    private final ResultCallback accountCallback = new ResultCallback() {
        @Override
        public void onResponse(BaseResponse response) {
            ResponseDispatcher.getInstance().dispatch(PayHubActivity.this, response);
            draw();
            drawAccount();
        }

        @Override
        public void onJson(JSONObject json) {
            String msg = json.optString("Msg");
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
        final boolean loggedIn = !TextUtils.isEmpty(name);
        TextView account = (TextView) findViewById(ResourceUtil.getId(this, "tv_pay_hub_account"));
        account.setText(loggedIn ? name : ResourceUtil.getString(this, "ipay_ui_login"));
        final View modify = findViewById(ResourceUtil.getId(this, "tv_pay_hub_modify_password"));
        modify.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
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
        account.setOnClickListener(open);
        modify.setOnClickListener(open);
    }

    /**
     * 账号页面都是单例：关闭账号对话框，释放页面和倒计时
     */
    @Override
    protected void onDestroy() {
        LoginPage.getInstance().close();
        LoginPage.getInstance().release();
        RegisterPage.getInstance().release();
        RetrievePasswordView.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PayManager.getInstance().payOrder(this, PayOrder.create((PayItem) payTypes.get(position)), 0);
    }

    @Override
    public void onClick(View v) {
        end(CODE_CANCEL, "", ResourceUtil.getString(this, "ipay_pay_cancel"));
    }

    @Override
    public void onBackPressed() {
        end(CODE_CANCEL, "", ResourceUtil.getString(this, "ipay_pay_cancel"));
    }

    @Override
    public boolean handleMessage(Message msg) {
        String text = (String) msg.obj;
        switch (msg.what) {
            case 90500:
                // 支付成功：AppResp 为服务端签名的结果
                String appResp = msg.getData().getString("AppResp");
                end(0, appResp == null ? "" : appResp, text);
                break;
            case 90502:
                // 插件加载失败时加载框还在
                LoadingDialog.dismiss();
                ToastUtil.showToast(this, TextUtils.isEmpty(text) ? ResourceUtil.getString(this, "ipay_pay_fail") : text);
                break;
            case 90504:
                LoadingDialog.dismiss();
                ToastUtil.showToast(this, text);
                break;
            case 90601:
            case 90602:
            case 5515:
            case 5521:
            case 6201:
                new CommonDialog.Builder(this).setCancelable(true).setMessage(text)
                        .setPositiveButton(ResourceUtil.getString(this, "ipay_confirm"), null).show();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 结束收银台并把结果交给游戏，只执行一次
     */
    private void end(int code, String sign, String text) {
        if (isFinishing()) {
            return;
        }
        LoadingDialog.dismiss();
        PayManager.getInstance().release();
        PaymentManager.getInstance().notifyResult(code, sign, text);
        finish();
    }
}
