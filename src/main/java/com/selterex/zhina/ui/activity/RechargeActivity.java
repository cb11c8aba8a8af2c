/*
 * Sells a VIP upgrade. It loads price options and payment methods from the server, lets the user
 * pick a price and then a payment method, creates an order, and hands that order to Alipay or
 * WeChat Pay. It then polls the server until the order is paid. The price response sets
 * selectedPriceId and payments, which the unlock button and the pay dialog depend on. The chosen
 * method sets paymentType, which createOrder reads to pick the payment SDK. Alipay results and
 * poll retries reach the main thread through the handler as messages 10001 and 10002, and a paid
 * status marks the user VIP, posts event 102 and closes the screen.
 */
package com.selterex.zhina.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.AnalyticsUtil;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.app.utils.LogUtil;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.BuyData;
import com.selterex.zhina.entity.BuyResult;
import com.selterex.zhina.entity.OrderInfo;
import com.selterex.zhina.entity.PayResult;
import com.selterex.zhina.entity.Payment;
import com.selterex.zhina.adapter.PriceAdapter;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.ui.view.LoadingDialog;
import com.selterex.zhina.view.widget.PayDialog;
import com.selterex.zhina.ui.view.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeActivity extends BaseToolbarActivity implements PriceAdapter.OnPriceSelectListener, PayDialog.OnPaymentSelectListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.layout_vip)
    ViewStub vipLayout;

    @BindView(R.id.layout_no_vip)
    ViewStub noVipLayout;

    @BindView(R.id.btn_unlock)
    Button btnUnlock;

    private PriceAdapter priceAdapter;
    private LoadingDialog loadingDialog;
    private PayDialog payDialog;
    /**
     * Payment methods from the last price response; the pay dialog receives them only when it is
     * first created.
     */
    private List<Payment> payments;
    private String actualPrice;
    /**
     * Id of the chosen price; 0 means nothing is chosen yet, and clickUnlock does nothing while it
     * stays 0.
     */
    private int selectedPriceId;
    /**
     * Upper bound on order-status answers per payment attempt; with a value of 10, polling stops
     * when the tenth answer or failure arrives.
     */
    private int maxPollCount = 10;
    /**
     * Counts answered status queries. It is reset only in onPaymentSelected, so queries started by
     * event 103 add to the same count.
     */
    private int pollCount = 0;
    /**
     * The value 1 sends the order to Alipay in createOrder; any other value, including this
     * default, goes to WeChat Pay.
     */
    private int paymentType = 2; // default wechat

    /**
     * Signed order string from createOrder, which payRunnable passes to the Alipay call.
     */
    private String orderString;
    /**
     * Order number from createOrder; queryOrderStatus sends it to ask whether that order is paid.
     */
    private String orderNo;

    /**
     * Created in onCreate with the app id from UserSettings and used only to send WeChat pay
     * requests.
     */
    private IWXAPI wxApi;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper. Message 10001 carries an Alipay result from the pay thread, and 10002
     * triggers one order-status query.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:
                    queryOrderStatus();
                    break;
                case 10001:
                    // msg.obj is the map that payV2 returned inside payRunnable.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 获取返回结果
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();

                    // Null or empty fields are logged as placeholder text so the log line is never
                    // blank.
                    LogUtil.logDebug("pay1", TextUtils.isEmpty(resultInfo) ? "empty result" : resultInfo);
                    LogUtil.logDebug("pay2", TextUtils.isEmpty(memo) ? "empty memo" : memo);
                    LogUtil.logDebug("pay3", TextUtils.isEmpty(resultStatus) ? "empty result" : resultStatus);

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        handler.sendEmptyMessage(10002);
                    } else {
                        // The memo is formatted into the pay_failed text, and no status query
                        // follows.
                        ToastUtil.getInstance(RechargeActivity.this).showText(String.format(getString(R.string.pay_failed), memo));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Started on its own thread by startAlipay. payV2 returns only when the Alipay flow ends, and
     * its result map is posted to the handler so the follow-up work runs on the main thread.
     */
    private Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(RechargeActivity.this);
            Map<String, String> result = alipay.payV2(orderString, true);
            Message msg = new Message();
            msg.what = 10001;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * The VIP flag is set before event 102 is posted, so subscribers that read UserSettings see the
     * new state. The activity then closes.
     */
    private void onRechargeSuccess() {
        UserSettings.getInstance().setVip(true);

        EventMessage event = new EventMessage(102);
        EventBus.getDefault().post(event);

        // Closes the dialog that queryOrderStatus opened, before the screen finishes.
        loadingDialog.hideLoading();
        ToastUtil.getInstance(this).showResId(R.string.recharge_success);
        finish();
    }

    /**
     * Fetches prices and payment methods. The first price becomes the default selection, so the
     * unlock button works without the user touching the list. A null body or null data returns
     * before the unlock button is made visible.
     */
    private void loadPrices() {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        ApiClient.getInstance().create(ApiService.class)
                .buy(builder.build())
                .enqueue(new Callback<BaseResponse<BuyData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<BuyData>> call, Response<BaseResponse<BuyData>> response) {
                        // Responses that arrive after finish() are dropped, so no views or dialogs
                        // are touched on a closing screen.
                        if (isFinishing()) {
                            return;
                        }

                        BaseResponse<BuyData> body = response.body();
                        if (body == null) {
                            return;
                        }

                        BuyData buyData = body.getData();
                        if (buyData == null) {
                            return;
                        }
                        List<BuyData.PricesBean> prices = buyData.getPrices();
                        payments = buyData.getPayment();

                        // The adapter is cleared before it is filled, so a repeated load replaces
                        // rows instead of appending duplicates. An empty or null list keeps the
                        // previous selection.
                        if (prices != null && prices.size() > 0) {
                            priceAdapter.clear();
                            priceAdapter.addItems(prices);
                            selectedPriceId = prices.get(0).getId();
                            actualPrice = prices.get(0).getActual_price();
                        }

                        // Shown even when the list is empty; clickUnlock still returns early then,
                        // because selectedPriceId stays 0.
                        btnUnlock.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<BuyData>> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.getInstance(RechargeActivity.this).showResId(R.string.network_failed);
                    }
                });
    }

    /**
     * Asks the server to create an order for the chosen price and method, stores the returned
     * order string and number, then starts the SDK that matches paymentType. The loading dialog is
     * hidden on any answer. A null body, null data or a network failure ends the flow with no
     * message.
     */
    private void createOrder(int paymentType, int priceId) {
        loadingDialog.showLoading();
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        builder.put("payment", paymentType);
        builder.put("id", priceId);
        ApiClient.getInstance().create(ApiService.class)
                .createPay(builder.build())
                .enqueue(new Callback<BaseResponse<OrderInfo>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<OrderInfo>> call, Response<BaseResponse<OrderInfo>> response) {
                        if (isFinishing()) {
                            return;
                        }

                        loadingDialog.hideLoading();
                        BaseResponse<OrderInfo> body = response.body();
                        if (body == null) {
                            return;
                        }

                        OrderInfo orderInfo = body.getData();
                        if (orderInfo != null) {
                            orderString = orderInfo.getOrder_string();
                            orderNo = orderInfo.getOrder_no();
                            // Reads the field, which onPaymentSelected set to the same value as
                            // the paymentType parameter just before calling this method.
                            if (RechargeActivity.this.paymentType == 1) {
                                startAlipay();
                            } else {
                                // WeChat uses the nested order info object, while Alipay uses the
                                // orderString stored above.
                                startWechatPay(orderInfo.getOrder_info());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<OrderInfo>> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }

                        loadingDialog.hideLoading();
                    }
                });
    }

    /**
     * Asks the server whether orderNo is paid. Each answer or failure raises pollCount, and an
     * unpaid answer or a failure schedules another try one second later through message 10002.
     * Example with maxPollCount 10: the first answer makes pollCount 1, and since 1 < 10 a retry
     * follows; the tenth makes it 10, and the loading dialog is hidden instead.
     */
    private void queryOrderStatus() {
        // Shown again on every retry; it is hidden only on success or when the loop ends.
        loadingDialog.showLoading();
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        builder.put("order_no", orderNo);
        ApiClient.getInstance().create(ApiService.class)
                .queryPay(builder.build())
                .enqueue(new Callback<BaseResponse<BuyResult>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<BuyResult>> call, Response<BaseResponse<BuyResult>> response) {
                        if (isFinishing()) {
                            return;
                        }

                        ++pollCount;

                        BaseResponse<BuyResult> body = response.body();
                        // A missing body or missing data dismisses the loading dialog without a retry.
                        BuyResult buyResult = body == null ? null : body.getData();
                        if (buyResult != null) {
                            if (buyResult.isPay_status()) {
                                // The order here is VIP flag, event and finish first, then
                                // tracking.
                                onRechargeSuccess();
                                AnalyticsUtil.trackRechargeSuccess();
                            } else {
                                if (pollCount < maxPollCount) {
                                    // The retry goes through the handler, so it is dropped if
                                    // onDestroy clears the handler's messages first.
                                    handler.sendEmptyMessageDelayed(10002, 1 * 1000);
                                } else {
                                    loadingDialog.hideLoading();
                                }
                            }
                        } else {
                            loadingDialog.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<BuyResult>> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }

                        ++pollCount;
                        if (pollCount < maxPollCount) {
                            handler.sendEmptyMessageDelayed(10002, 1 * 1000);
                        } else {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    /**
     * Uses a new thread for each call, because payRunnable blocks while the Alipay flow runs.
     */
    private void startAlipay() {
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A null info sends nothing; the loading dialog was already hidden by createOrder. The request
     * fields are copied one by one from the server's order info, and the package value is a
     * constant.
     */
    private void startWechatPay(OrderInfo.WechatInfo info) {
        if (info != null) {
            LogUtil.logDebug("wechat", info.toString());
            PayReq req = new PayReq();
            req.appId = info.appid;
            req.partnerId = info.mch_id;
            req.prepayId = info.prepay_id;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = info.nonce_str;
            req.timeStamp = info.time_stamp;
            req.sign = info.sign;

            // The outcome is not read here; the order status is queried when event 103 arrives in
            // onMessageEvent.
            wxApi.sendReq(req);
        }
    }

    /**
     * The dialog is built once with the first payment list seen. Later calls reuse it, and the
     * payments argument is then ignored.
     */
    private void showPayDialog(List<Payment> payments) {
        if (payDialog == null) {
            payDialog = new PayDialog(this, payments);
            payDialog.setOnPaymentSelectListener(this);
        }
        payDialog.show();
    }

    /**
     * Bound to the unlock button through the view binding, which debounces clicks.
     */
    @OnClick(R.id.btn_unlock)
    public void clickUnlock() {
        // 0 is the field default and stays until loadPrices or onPriceSelect sets an id.
        if (selectedPriceId == 0) {
            return; // not loaded yet
        }

        showPayDialog(payments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    /**
     * Starts the price request for this screen.
     */
    @Override
    public void initViews() {
        loadPrices();
    }

    /**
     * Sets a transparent status bar and a night-style toolbar, makes this activity the price
     * list's select listener, and inflates one of the two stubs depending on whether the user is
     * already VIP.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();
        toolbar.setBackgroundResource(R.drawable.btn_unlock_night);
        titleView.setTextColor(getResources().getColor(R.color.title_color_night));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        priceAdapter = new PriceAdapter(this);
        priceAdapter.setOnPriceSelectListener(this);
        recyclerView.setAdapter(priceAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        loadingDialog = new LoadingDialog(this);

        // Only one stub is inflated. For a VIP user the button reads as auto-renew, but a click
        // still opens the pay dialog once prices have loaded.
        if (UserSettings.getInstance().isVip()) {
            vipLayout.inflate();
            titleView.setText(R.string.vip_title);
            btnUnlock.setText(R.string.auto_renew_enabled);
        } else {
            noVipLayout.inflate();
            titleView.setText(R.string.recharge_title);
        }
    }

    /**
     * Called by PayDialog with the chosen method. The poll count restarts here, so each new order
     * gets the full retry budget.
     */
    @Override
    public void onPaymentSelected(int payment) {
        paymentType = payment;
        pollCount = 0; // reset poll count
        createOrder(payment, selectedPriceId);
    }

    /**
     * Called by PriceAdapter when the user picks a row; it replaces the default set by loadPrices.
     */
    @Override
    public void onPriceSelect(int priceId, String actualPrice) {
        selectedPriceId = priceId;
        this.actualPrice = actualPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after the base class's init steps, which do not use it; only paying needs it.
        wxApi = WXAPIFactory.createWXAPI(this, UserSettings.getInstance().getWechatAppId());
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        AnalyticsUtil.trackRechargePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued poll retries and Alipay results for this handler.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Code 103 starts an order-status query for the current orderNo,
     * and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == 103) {
            queryOrderStatus();
        }
    }
}
