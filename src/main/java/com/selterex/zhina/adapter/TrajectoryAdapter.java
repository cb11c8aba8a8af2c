/*
 * Shows the track period chips and remembers a single selected index. setData replaces the items
 * and resets the selection, preselecting the first 1-hour entry in freeUse mode. A click stores
 * the index, redraws every chip and passes that entry's hours to the listener.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.entity.Trajectory;
import com.selterex.zhina.holder.ItemViewHolder;

import java.util.List;

/**
 * Track period chips with one selected. The listener gets the chosen period's hours (1, 3, 12,
 * 24), not its position.
 */
public class TrajectoryAdapter extends BaseAdapter<Trajectory> {

    /**
     * Fixed at construction; it only affects the initial selection made in setData.
     */
    private final boolean freeUse;

    private OnItemSelectListener listener;

    /**
     * -1 until a chip is chosen. In freeUse mode the 1-hour chip starts selected, matching the
     * sample route the track screen draws first.
     */
    private int selectedIndex = -1;

    public TrajectoryAdapter(Context context, boolean freeUse) {
        super(context);
        this.freeUse = freeUse;
    }

    /**
     * Example: in freeUse mode, periods of 12, 1 and 24 hours select index 1. Without freeUse, or
     * with no 1-hour entry, nothing is selected until a click. Null data leaves an empty list.
     */
    public void setData(List<Trajectory> data) {
        mList.clear();
        selectedIndex = -1;
        if (freeUse && data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getHours() == 1) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        addItems(data);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_trajectory;
    }

    @Override
    public void onItemClick(int index) {
        selectedIndex = index;
        // A full refresh is needed because both the previously selected chip and the new one
        // change color.
        notifyDataSetChanged();

        if (listener != null) {
            // The listener is optional; without one, a click only moves the highlight.
            listener.onItemSelect(mList.get(index).getHours());
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        TextView nameText = holder.findView(R.id.trajectoryText);
        nameText.setText(mList.get(position).getName());
        // Set in both branches so a reused chip never keeps an old highlight.
        if (selectedIndex == position) {
            nameText.setTextColor(Color.WHITE);
            nameText.setBackgroundColor(0xFF3A56F5);
        } else {
            nameText.setTextColor(0xFF333333);
            nameText.setBackgroundColor(0xFFF2F2F2);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {

        void onItemSelect(int hours);
    }
}
