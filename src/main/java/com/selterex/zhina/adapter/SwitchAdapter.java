/*
 * Shows one row per contact with two switches that edit the SwitchBean's entry and leave flags in
 * memory. Nothing is sent from here, so whoever owns the list reads the beans afterwards.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.entity.SwitchBean;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.holder.ItemViewHolder;

public class SwitchAdapter extends BaseAdapter<SwitchBean> {

    public SwitchAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_leave_entry;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        TextView nameText = holder.findView(R.id.switchNameText);
        Switch onSwitch = holder.findView(R.id.onSwitch);
        Switch offSwitch = holder.findView(R.id.offSwitch);

        final SwitchBean switchBean = mList.get(position);

        String remark = switchBean.getRemark();
        if (TextUtils.isEmpty(remark)) {
            nameText.setText(switchBean.getMobile());
        } else {
            nameText.setText(remark);
        }

        // Listeners are cleared before setChecked so that, on a recycled holder, the previous
        // row's listener does not fire and write this row's state into another bean.
        onSwitch.setOnCheckedChangeListener(null);
        offSwitch.setOnCheckedChangeListener(null);
        // Only a value of exactly 1 turns a switch on; 0 or any other number shows it off, and
        // toggling writes back 1 or 0.
        onSwitch.setChecked(switchBean.getEntry() == 1);
        offSwitch.setChecked(switchBean.getLeave() == 1);

        onSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchBean.setEntry(isChecked ? 1 : 0);
            }
        });

        offSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchBean.setLeave(isChecked ? 1 : 0);
            }
        });

    }
}
