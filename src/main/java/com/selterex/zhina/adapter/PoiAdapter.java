/*
 * Lists AMap POI search results with title, distance and address, highlights one selected row, and
 * reports taps to an optional listener.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.selterex.zhina.R;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.holder.ItemViewHolder;

public class PoiAdapter extends BaseAdapter<PoiItem> {

    private OnPoiSelectListener listener;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;

    public PoiAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_poi;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        TextView nameText = holder.findView(R.id.titleText);
        TextView addressText = holder.findView(R.id.addressText);
        TextView distanceText = holder.findView(R.id.distanceText);

        PoiItem poi = mList.get(position);
        nameText.setText(poi.getTitle());
        // getDistance is followed by a fixed unit suffix, and the address line joins getCityName,
        // getAdName and getSnippet with no separators.
        distanceText.setText(poi.getDistance() + "米");
        addressText.setText(poi.getCityName() + poi.getAdName() + poi.getSnippet());

        if (selectedIndex == position) {
            holder.itemView.setBackgroundColor(0xFFF0F1F8);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public void onItemClick(int index) {
        // Without a listener a tap changes nothing, not even the highlight.
        if (listener != null) {
            selectedIndex = index;
            notifyDataSetChanged();
            PoiItem poi = mList.get(index);
            listener.onPoiSelect(poi);
        }
    }

    public void setOnPoiSelectListener(OnPoiSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; the highlight appears after the caller refreshes the rows, for
     * example with notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface OnPoiSelectListener {

        void onPoiSelect(PoiItem poi);
    }
}
