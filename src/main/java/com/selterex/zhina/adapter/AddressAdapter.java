/*
 * Binds a list of MyAddress entries into rows that show a position-based icon, a name and an
 * address line, and forwards row taps to an optional listener. The base adapter supplies mList,
 * the item layout hook and the click dispatch that calls onItemClick, and callers register a
 * listener with setOnAddressClickListener.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.entity.MyAddress;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.holder.ItemViewHolder;

public class AddressAdapter extends BaseAdapter<MyAddress> {

    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private OnAddressClickListener listener;

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_address;
    }

    @Override
    public void onItemClick(int index) {
        if (listener != null) {
            MyAddress address = mList.get(index);
            listener.onAddressClick(address);
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        ImageView iconImage = holder.findView(R.id.iconImage);
        TextView addressName = holder.findView(R.id.titleText);
        TextView addressText = holder.findView(R.id.addressText);

        MyAddress address = mList.get(position);
        // The icon depends only on row position: rows 0, 1 and 2 each get their own icon, and
        // every later row, for example position 5, gets the marker icon whatever the address
        // holds.
        if (position == 0) {
            iconImage.setBackgroundResource(R.drawable.ic_home_1);
        } else if (position == 1) {
            iconImage.setBackgroundResource(R.drawable.ic_leave_1);
        } else if (position == 2) {
            iconImage.setBackgroundResource(R.drawable.ic_work_1);
        } else {
            iconImage.setBackgroundResource(R.drawable.ic_marker);
        }

        addressName.setText(address.getName());

        // An empty or null address shows the not-set placeholder string instead of blank text.
        if (TextUtils.isEmpty(address.getAddress())) {
            addressText.setText(R.string.address_not_set);
        } else {
            addressText.setText(address.getAddress());
        }

    }

    public void setOnAddressClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddressClickListener {

        void onAddressClick(MyAddress address);
    }
}
