/*
 * Lists payment methods with a name, an icon and a checkbox, and keeps a single selection that
 * moves to whichever row is tapped. Each tap is also reported to an optional listener.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.entity.Payment;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.holder.ItemViewHolder;

public class PaymentAdapter extends BaseAdapter<Payment> {

    private OnPaymentSelectListener listener;
    /**
     * Starts at 0, so the first payment is checked before any tap, without the listener being
     * called.
     */
    private int selectedIndex = 0;

    public PaymentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_payment;
    }

    @Override
    public void onItemClick(int index) {
        // The selection moves and all rows are rebound even when no listener is set, so exactly
        // one checkbox stays checked.
        selectedIndex = index;
        notifyDataSetChanged();

        if (listener != null) {
            Payment payment = mList.get(index);
            listener.onPaymentSelect(payment);
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        Payment payment = mList.get(position);
        TextView nameText = holder.findView(R.id.paymentText);
        CheckBox selectBox = holder.findView(R.id.selectBox);
        ImageView iconImage = holder.findView(R.id.payIconImage);

        nameText.setText(payment.getText());

        if (selectedIndex == position) {
            selectBox.setChecked(true);
        } else {
            selectBox.setChecked(false);
        }

        // The icon is chosen by the payment's internal name, not its display text, and the
        // comparison is case-sensitive.
        if ("aliPay".equals(payment.getName())) {
            iconImage.setBackgroundResource(R.drawable.ic_alipay);
        } else if ("weChatPay".equals(payment.getName())) {
            iconImage.setBackgroundResource(R.drawable.ic_weixin);
        } else if ("zhangLingPay".equals(payment.getName())) {
            iconImage.setBackgroundResource(R.drawable.ic_zhangling);
        }

    }

    public void setOnPaymentSelectListener(OnPaymentSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPaymentSelectListener {

        void onPaymentSelect(Payment payment);
    }
}
