/*
 * Shows the Alipay and WeChat rows of dialog_pay, each visible only when payments has an entry of
 * that name with its switch on. The window is docked full width at the bottom. A row tap
 * dismisses, then reports its constant to the listener.
 */
package com.selterex.zhina.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;
import com.selterex.zhina.entity.Payment;

import java.util.List;

/**
 * Full-width bottom sheet offering the payment methods whose switch is on: Alipay reports 1,
 * WeChat 2. Cancel reports nothing.
 */
public class PayDialog extends Dialog {

    private static final int PAY_ALIPAY = 1;

    private static final int PAY_WECHAT = 2;

    private final List<Payment> payments;

    private OnPaymentSelectListener listener;

    public PayDialog(@NonNull Context context, List<Payment> payments) {
        super(context, R.style.DialogStyle);
        this.payments = payments;
    }

    public void setOnPaymentSelectListener(OnPaymentSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        View alipay = findViewById(R.id.pay_alipay);
        View wechat = findViewById(R.id.pay_wechat);
        // If neither is on, for example because payments is null or lacks both names, only cancel
        // is left.
        alipay.setVisibility(isSwitchedOn("aliPay") ? View.VISIBLE : View.GONE);
        wechat.setVisibility(isSwitchedOn("weChatPay") ? View.VISIBLE : View.GONE);
        alipay.setOnClickListener(view -> select(PAY_ALIPAY));
        wechat.setOnClickListener(view -> select(PAY_WECHAT));
        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        // Width and gravity are set on the window's attributes each time the dialog is created.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private boolean isSwitchedOn(String name) {
        if (payments == null) {
            return false;
        }
        // The first entry with the name decides and a later duplicate is ignored. Names compare
        // case-sensitively, so alipay counts as off.
        for (Payment payment : payments) {
            if (name.equals(payment.getName())) {
                return payment.isSwitchX();
            }
        }
        return false;
    }

    /**
     * Dismiss first, then report 1 or 2; with no listener a tap only closes the sheet.
     */
    private void select(int payment) {
        dismiss();
        if (listener != null) {
            listener.onPaymentSelected(payment);
        }
    }

    public interface OnPaymentSelectListener {

        void onPaymentSelected(int payment);
    }
}
