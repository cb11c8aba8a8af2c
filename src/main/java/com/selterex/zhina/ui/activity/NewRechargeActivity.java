/*
 * Runs a VIP purchase screen. On start it fetches prices and payment options from the server and
 * lets the user pick a price and a payment type. It then creates an order and hands it to the
 * Alipay SDK, the WeChat SDK or an external browser, and polls the server until the order reports
 * paid or ten checks run out. The fields payType, selectedPriceId, price, priceName and orderNo
 * are written by the selection callbacks, the buy-data response, the order response and
 * onNewIntent, and are read later when an order is created, polled and reported. A confirmed
 * payment marks the user VIP, posts EventBus code 102, reports to a channel-specific analytics SDK
 * and shows a dialog that closes the screen.
 */
package com.selterex.zhina.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.selterex.zhina.R;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.adapter.PaymentAdapter;
import com.selterex.zhina.adapter.PriceAdapter;
import com.selterex.zhina.app.utils.AnalyticsUtil;
import com.selterex.zhina.app.utils.AppUtils;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.BuyData;
import com.selterex.zhina.entity.BuyResult;
import com.selterex.zhina.entity.OrderInfo;
import com.selterex.zhina.entity.PayResult;
import com.selterex.zhina.entity.Payment;
import com.selterex.zhina.ui.view.ConfirmDialog2;
import com.selterex.zhina.ui.view.DoubleActionDialog;
import com.selterex.zhina.ui.view.ToastUtil;
import com.qq.gdt.action.GDTAction;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xunmeng.pap.action.PAPActionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewRechargeActivity extends BaseToolbarActivity implements PaymentAdapter.OnPaymentSelectListener, PriceAdapter.OnPriceSelectListener {
    /**
     * What values payHandler handles: MSG_ALI_PAY carries the Alipay result map from the worker
     * thread, and MSG_QUERY_ORDER triggers one server status check.
     */
    private static final int MSG_ALI_PAY = 10001;
    private static final int MSG_QUERY_ORDER = 10002;

    @BindView(R.id.vsNoVipLayout)
    ViewStub noVipLayout;
    @BindView(R.id.vsVipLayout)
    ViewStub vipLayout;

    @BindView(R.id.llPayLayout)
    LinearLayout llPayLayout;
    @BindView(R.id.llALifeLayout)
    LinearLayout llALifeLayout;
    @BindView(R.id.tvALifePrice)
    TextView tvALifePrice;


    @BindView(R.id.priceRecycleView)
    RecyclerView priceRecyclerView;
    @BindView(R.id.paymentRecycleView)
    RecyclerView paymentRecyclerView;
    @BindView(R.id.btnUnlock)
    Button btnUnlock;
    @BindView(R.id.tvBuyTips)
    TextView tvBuyTips;
    @BindView(R.id.tvPayNotice)
    TextView tvPayNotice;

    private PriceAdapter priceAdapter;
    private PaymentAdapter paymentAdapter;

    private IWXAPI wxApi;

    /**
     * Filled from the createPay response; the Alipay runnable reads orderString, while orderNo is
     * used for polling and for the browser URL.
     */
    private String orderString;
    private String orderNo;
    private String priceName;

    private int selectedPriceId;
    private int payType = 1;   // 1为支付宝，2为微信， 3为其他支付渠道
    private String price = "0";
    /**
     * Upper bound on status responses per attempt; clickUnlock and the dialog's positive action
     * reset checkTimes to 0 so each new order gets the full count.
     */
    private int maxCheckTimes = 10;
    private int checkTimes = 0;
    private DoubleActionDialog payConfirmDialog;
    /**
     * Set from the server's buy data; it selects the single-price layout in loadBuyData and, for a
     * non-VIP user, makes handleExit ask before leaving.
     */
    private boolean isALifeVip = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API handle is built once with the app id from UserSettings and later used by
        // payByWechat to send the pay request.
        wxApi = WXAPIFactory.createWXAPI(this, UserSettings.getInstance().getWechatAppId());
        // Registration lets onMessageEvent receive code 103 and trigger a status check; it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        AnalyticsUtil.trackRechargePage();
    }

    @Override
    protected void onBackNavigation() {
        handleExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed MSG_QUERY_ORDER or queued MSG_ALI_PAY, so no status request is
        // started after the activity is gone.
        payHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();

        logoView.setBackgroundResource(R.drawable.ic_logo_white);
        titleView.setTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // The VIP flag decides which ViewStub is inflated, along with the title and button text
        // (renew versus unlock).
        if (UserSettings.getInstance().isVip()) {
            vipLayout.inflate();
            titleView.setText(R.string.label_renew);
            btnUnlock.setText(R.string.renew_now);
        } else {
            noVipLayout.inflate();
            titleView.setText(R.string.label_unlock);
        }
        // The payment area stays hidden but keeps its space until loadBuyData gets a usable
        // response and shows it.
        llPayLayout.setVisibility(View.INVISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        priceRecyclerView.setLayoutManager(linearLayoutManager);
        priceAdapter = new PriceAdapter(this);
        priceAdapter.setOnPriceSelectListener(this);
        priceRecyclerView.setAdapter(priceAdapter);
        priceRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager paymentLayoutManager = new LinearLayoutManager(this);
        paymentRecyclerView.setLayoutManager(paymentLayoutManager);
        paymentRecyclerView.setNestedScrollingEnabled(false);
        paymentAdapter = new PaymentAdapter(this);
        paymentAdapter.setOnPaymentSelectListener(this);
        paymentRecyclerView.setAdapter(paymentAdapter);


        String notice = getString(R.string.pay_notice_text);
        SpannableStringBuilder style = new SpannableStringBuilder(notice);
        // The clickable agreement span starts at the first "《" in the notice and covers six
        // characters, so the string resource and this length must stay in step.
        int start = notice.indexOf("《");
        int length = 6;

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                IntentUtil.openWeb(NewRechargeActivity.this, WebActivity.PAY_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_regist_text));
                ds.setUnderlineText(false);
            }
        };

        style.setSpan(agreementSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPayNotice.setText(style);

        // Without LinkMovementMethod the ClickableSpan never receives taps; the transparent
        // highlight removes the press background.
        tvPayNotice.setMovementMethod(LinkMovementMethod.getInstance());
        tvPayNotice.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void initViews() {
        // Starts the buy-data request as soon as the views are ready; until it answers,
        // selectedPriceId is 0 and unlock does nothing.
        loadBuyData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_recharge;
    }

    @Override
    public void onPriceSelect(int id, String selectedPrice) {

        selectedPriceId = id;
        price = selectedPrice;
        for (BuyData.PricesBean bean : priceAdapter.getItems()) {
            if (bean.getId() == id) {
                priceName = bean.getName();
            }
        }

    }

    @OnClick(R.id.btnUnlock)
    public void clickUnlock() {

        // A selectedPriceId of 0 means no price has been set yet, either by loadBuyData or by the
        // user, so the tap is ignored.
        if (selectedPriceId == 0)
            return;

        // Resets the poll counter so this order's status checks start again from zero.
        checkTimes = 0;
        AnalyticsUtil.trackPayment();
        createOrder(payType, selectedPriceId);
    }

    @Override
    public void onPaymentSelect(Payment payment) {
        if (payment != null) {
            if ("aliPay".equals(payment.getName())) {
                payType = 1;
            } else {
                if ("weChatPay".equals(payment.getName())) {
                    payType = 2;
                } else {
                    //渠道支付
                    if ("zhangLingPay".equals(payment.getName())) {
                        payType = 3;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Only a non-VIP user in the isALifeVip case gets a confirm dialog. Its positive action places
     * an order with the current price and payment type, the same as unlock but without
     * trackPayment, and its negative action closes the screen. The dialog is built once and reused
     * on later back presses.
     */
    private void handleExit() {
        if (!UserSettings.getInstance().isVip() && isALifeVip) {
            if (payConfirmDialog == null) {
                payConfirmDialog = new DoubleActionDialog(this);
                payConfirmDialog.setListener(new DoubleActionDialog.OnDualActionListener() {
                    @Override
                    public void onPositive() {

                        if (selectedPriceId == 0)
                            return;

                        checkTimes = 0;
                        createOrder(payType, selectedPriceId);

                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                });
            }
            payConfirmDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Fetches prices and payment options with the user token. A finishing activity, a null body or
     * null data ends it silently, as does a network failure, and the payment area then stays
     * invisible.
     */
    private void loadBuyData() {

        RequestBuilder2 requestBuilder = new RequestBuilder2();
        requestBuilder.put("token", UserSettings.getInstance().getUserToken());

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        apiService.buy(requestBuilder.build()).enqueue(new Callback<BaseResponse<BuyData>>() {
            @Override
            public void onResponse(Call<BaseResponse<BuyData>> call, Response<BaseResponse<BuyData>> response) {
                if (isFinishing())
                    return;

                if (response == null)
                    return;

                BaseResponse<BuyData> baseResponse = response.body();
                if (baseResponse == null)
                    return;

                BuyData buyData = baseResponse.getData();
                if (buyData == null)
                    return;

                isALifeVip = buyData.isaLifeVip();
                List<BuyData.PricesBean> priceList = buyData.getPrices();
                // In the isALifeVip case the price list is hidden and the first price is
                // preselected and shown with a 元 suffix (actual price "98" shows "98元"). Otherwise
                // the single-price block is hidden, the full list goes into the adapter and its
                // first item becomes the default selection.
                if (isALifeVip) {

                    priceRecyclerView.setVisibility(View.GONE);
                    if (priceList != null && priceList.size() > 0) {
                        BuyData.PricesBean priceItem = priceList.get(0);
                        selectedPriceId = priceItem.getId();
                        price = priceItem.getActual_price();
                        priceName = priceItem.getName();
                        tvALifePrice.setText(price + "元");
                    }
                } else {
                    llALifeLayout.setVisibility(View.GONE);
                    if (priceList != null && priceList.size() > 0) {

                        BuyData.PricesBean priceItem = priceList.get(0);
                        priceAdapter.clear();
                        priceAdapter.addItems(priceList);

                        selectedPriceId = priceItem.getId();
                        priceName = priceItem.getName();
                        price = priceItem.getActual_price();
                    }
                }

                List<Payment> paymentList = buyData.getPayment();
                List<Payment> displayPaymentList = new ArrayList<>();
                // Only payments whose isSwitchX is true are listed, and the first of them sets the
                // default payType. Tips are shown only when the server sent a non-empty payment
                // list.
                if (paymentList != null && paymentList.size() > 0) {

                    for (int i = 0; i < paymentList.size(); i++) {
                        Payment payment = paymentList.get(i);
                        if (payment.isSwitchX()) {
                            displayPaymentList.add(payment);
                        }
                    }

                    if (displayPaymentList.size() > 0) {
                        Payment payment = displayPaymentList.get(0);
                        if ("aliPay".equals(payment.getName())) {
                            payType = 1;
                        } else {
                            if ("weChatPay".equals(payment.getName())) {
                                payType = 2;
                            } else {
                                if ("zhangLingPay".equals(payment.getName())) {
                                    //渠道支付
                                    payType = 3;
                                }
                            }
                        }
                    }

                    paymentAdapter.clear();
                    paymentAdapter.addItems(displayPaymentList);

                    String buyTips = buyData.getTips();
                    if (!TextUtils.isEmpty(buyTips)) {
                        tvBuyTips.setText(buyTips);
                        tvBuyTips.setVisibility(View.VISIBLE);
                    }
                }

                // Revealed on every parsed response, even when the price or payment lists were
                // empty.
                llPayLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<BaseResponse<BuyData>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the payment type and price id to create an order, with a loading indicator shown until
     * the response arrives. The response dispatches on the payType field, which both callers also
     * pass as the argument.
     */
    private void createOrder(int payType, int priceId) {
        showLoading();
        RequestBuilder2 requestBuilder = new RequestBuilder2();
        requestBuilder.put("token", UserSettings.getInstance().getUserToken());
        requestBuilder.put("payment", payType);
        requestBuilder.put("id", priceId);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        apiService.createPay(requestBuilder.build()).enqueue(new Callback<BaseResponse<OrderInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrderInfo>> call, Response<BaseResponse<OrderInfo>> response) {
                if (isFinishing())
                    return;

                if (response == null)
                    return;

                hideLoading();
                BaseResponse<OrderInfo> baseResponse = response.body();
                if (baseResponse == null)
                    return;

                OrderInfo orderInfo = baseResponse.getData();
                if (orderInfo == null)
                    return;

                // Both order fields are stored before dispatch because the Alipay runnable, the
                // browser URL and later polling read them from the fields.
                orderString = orderInfo.getOrder_string();
                orderNo = orderInfo.getOrder_no();
                if (NewRechargeActivity.this.payType == 1) {
                    payByAlipay();
                } else if (NewRechargeActivity.this.payType == 2) {
                    payByWechat(orderInfo.getOrder_info());
                } else if (NewRechargeActivity.this.payType == 3) {
                    payByOtherBrowser();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrderInfo>> call, Throwable t) {
                if (isFinishing())
                    return;

                hideLoading();
                ToastUtil.getInstance(getApplicationContext()).showResId(R.string.request_failure_text);
            }
        });
    }

    /**
     * Asks the server whether orderNo is paid. Each response increments checkTimes; an unpaid
     * order with checkTimes below maxCheckTimes is checked again 1000 ms later through payHandler.
     * With a maximum of 10, the first response sets checkTimes to 1 and the tenth sets it to 10,
     * which stops the loop with a toast, so at most ten checks are made about nine seconds apart.
     * A network failure stops polling without counting.
     */
    private void queryOrderStatus() {
        showLoading();

        RequestBuilder2 requestBuilder = new RequestBuilder2();
        requestBuilder.put("token", UserSettings.getInstance().getUserToken());
        requestBuilder.put("order_no", orderNo);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        apiService.queryPay(requestBuilder.build()).enqueue(new Callback<BaseResponse<BuyResult>>() {
            @Override
            public void onResponse(Call<BaseResponse<BuyResult>> call, Response<BaseResponse<BuyResult>> response) {
                if (isFinishing())
                    return;

                if (response == null)
                    return;

                checkTimes++;
                BaseResponse<BuyResult> baseResponse = response.body();
                if (baseResponse == null) {
                    hideLoading();
                    ToastUtil.getInstance(getApplicationContext()).showText("检查支付状态失败");
                    return;
                }

                BuyResult buyResult = baseResponse.getData();
                if (buyResult == null) {
                    hideLoading();
                    return;
                }

                if (buyResult.isPay_status()) {
                    showPaySuccess();
                } else {
                    if (checkTimes < maxCheckTimes) {
                        payHandler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, 1000);
                    } else {
                        hideLoading();
                        ToastUtil.getInstance(getApplicationContext()).showText("检查支付状态失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<BuyResult>> call, Throwable t) {
                if (isFinishing())
                    return;

                hideLoading();
                ToastUtil.getInstance(getApplicationContext()).showResId(R.string.request_failure_text);
            }
        });
    }

    /**
     * Sets the local VIP flag and posts event 102 before reporting the purchase; the dialog's
     * confirm action closes the screen.
     */
    private void showPaySuccess() {
        hideLoading();
        UserSettings.getInstance().setVip(true);
        EventMessage eventMessage = new EventMessage(102);
        EventBus.getDefault().post(eventMessage);
        // 上报支付成功
        reportPurchase();

        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this);
        confirmDialog2.setListener(new ConfirmDialog2.OnConfirmDialog2Listener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        confirmDialog2.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage == null)
            return;

        if (eventMessage.getCode() == 103) {
            queryOrderStatus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();

        if (data != null) {
            orderNo = data.getQueryParameter("order_id");
            price = data.getQueryParameter("price");
            queryOrderStatus();
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ALI_PAY: {
                    // The map comes from payV2 in payTaskRunnable and is wrapped in PayResult to
                    // read the status and memo.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // Only the status string "9000" leads to a server check; any other status
                    // shows the failure toast with the SDK's memo filled into the format string.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 访问后台服务器获取用户的开通结果
                        payHandler.sendEmptyMessage(MSG_QUERY_ORDER);
                    } else {
                        ToastUtil.getInstance(NewRechargeActivity.this).showText(String.format(getString(R.string.pay_failure_toast_text), memo));
                    }
                }
                break;
                case MSG_QUERY_ORDER: {
                    queryOrderStatus();
                }
                break;
            }

        }
    };

    /**
     * Runs off the main thread because payV2 blocks until the Alipay flow returns; the result map
     * is handed back to payHandler as MSG_ALI_PAY.
     */
    private Runnable payTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask payTask = new PayTask(NewRechargeActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = payTask.payV2(orderString, true);

            Message msg = new Message();
            msg.what = MSG_ALI_PAY;
            msg.obj = result;
            payHandler.sendMessage(msg);
        }
    };

    //调第三方上报sdk
    private void reportPurchase() {
        // The price must be empty, null or numeric text: empty or null counts as 0, and
        // Double.parseDouble throws on anything else. The channel is matched by substring in the
        // order tt_, ks_, pdd, gdt, and only the first match reports. Any other channel gets only
        // trackRechargeSuccess.
        AnalyticsUtil.trackRechargeSuccess();
        double priceValue = TextUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
        String channel = AppUtils.getChannel(this);
        if (channel.contains("tt_")) {
            String payChannelStr;
            if (payType == 1) {
                payChannelStr = "alipay";
            } else if (payType == 2) {
                payChannelStr = "wechat";
            } else {
                payChannelStr = "other";
            }

            // The amount is rounded to a whole number (price "29.9" reports 30), and payType 3 or
            // any other value maps to "other".
            GameReportHelper.onEventPurchase("zhina_vip", priceName, String.valueOf(selectedPriceId), 1, payChannelStr, "¥", true, (int) Math.round(priceValue));
        } else if (channel.contains("ks_")) {
            // This branch passes the unrounded double price.
            d.g.a.d.c_2.d(priceValue);
        } else if (channel.contains("pdd")) {
            // The pdd branch sends fixed values and carries no price.
            PAPActionHelper.onEventOrderWay(-1, -1L, true);
        } else if (channel.contains("gdt")) {
            // Builds a JSON payload with the rounded value; any exception is printed and
            // swallowed, so reporting never interrupts the success flow.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", (int) Math.round(priceValue));
                jsonObject.put("name", "zhina vip");
                GDTAction.logAction("PURCHASE", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void payByAlipay() {
        // Each payment attempt starts a new thread running payTaskRunnable.
        Thread payThread = new Thread(payTaskRunnable);
        payThread.start();
    }

    private void payByWechat(OrderInfo.WechatInfo wechatInfo) {

        // Builds the request from the server's order_info fields plus the fixed package value
        // "Sign=WXPay". A null order_info sends nothing; loading was already hidden in
        // createOrder.
        if (wechatInfo != null) {
            PayReq payReq = new PayReq();
            payReq.appId = wechatInfo.appid;
            payReq.partnerId = wechatInfo.mch_id;
            payReq.prepayId = wechatInfo.prepay_id;
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = wechatInfo.nonce_str;
            payReq.timeStamp = wechatInfo.time_stamp;
            payReq.sign = wechatInfo.sign;

            wxApi.sendReq(payReq);
        }
    }

    private void payByOtherBrowser() {
        // Opens the server's payment page for orderNo in a browser picked by the user;
        // resolveActivity checks that some app can handle the URL, and otherwise a toast reports
        // that payment cannot start.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://payment.example/h5/payother?order_id=" + orderNo));

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.getInstance(getApplicationContext()).showText("此设备无法发起支付");
        }
    }

}
