/*
 * Lists purchase price options as cards showing the actual price, a struck-through original price,
 * an optional discount, the duration and the name, and keeps one card selected. A tap moves
 * selectedIndex, rebinds every card, and passes the option's id and actual price to an optional
 * listener.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.entity.BuyData;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.holder.ItemViewHolder;

public class PriceAdapter extends BaseAdapter<BuyData.PricesBean> {

    private OnPriceSelectListener listener;
    /**
     * Starts at 0, so the first card is selected before any tap, and the listener is not told
     * about it.
     */
    private int selectedIndex = 0;

    public PriceAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_price;
    }

    @Override
    public void onItemClick(int index) {
        selectedIndex = index;
        notifyDataSetChanged();

        if (listener != null) {
            BuyData.PricesBean priceData = mList.get(index);
            listener.onPriceSelect(priceData.getId(), priceData.getActual_price());
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        TextView actualText = holder.findView(R.id.actualText);
        TextView priceText = holder.findView(R.id.priceText);
        TextView discountText = holder.findView(R.id.discountText);
        TextView lowestText = holder.findView(R.id.lowestText);
        TextView nameText = holder.findView(R.id.priceNameText);
        TextView dayText = holder.findView(R.id.dayText);

        // setFlags replaces the paint's flags with strike-through plus anti-aliasing on every
        // bind, so the original price is drawn crossed out.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        BuyData.PricesBean bean = mList.get(position);

        if (selectedIndex == position) {
            holder.findView(R.id.contentLayout).setBackgroundResource(R.drawable.selected_bg);
        } else {
            holder.findView(R.id.contentLayout).setBackgroundResource(R.drawable.unselected_bg);
        }

        // Only the first card shows the lowest label, whichever card is selected and whatever the
        // prices are.
        if (position == 0) {
            lowestText.setVisibility(View.VISIBLE);
        } else {
            lowestText.setVisibility(View.GONE);
        }

        actualText.setText(String.valueOf(bean.getActual_price()));
        priceText.setText(bean.getOriginal_price());
        // An empty or null discount hides the discount view, so no blank badge is shown.
        if (TextUtils.isEmpty(bean.getDiscount())) {
            discountText.setVisibility(View.GONE);
        } else {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(bean.getDiscount());
        }
        dayText.setText(bean.getDay());
        nameText.setText(bean.getName());

    }


    public void setOnPriceSelectListener(OnPriceSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPriceSelectListener {

        void onPriceSelect(int id, String price);
    }
}
