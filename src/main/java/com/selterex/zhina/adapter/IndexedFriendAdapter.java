/*
 * Lists friends as numbered rows with their mobile number and a call button, and reports call
 * button taps by row position to an optional OnCallClickListener.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.holder.ItemViewHolder;

public class IndexedFriendAdapter extends BaseAdapter<Friend> {

    private OnCallClickListener callListener;

    public IndexedFriendAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_indexed_friend;
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position) {
        Friend friend = mList.get(position);
        TextView titleText = holder.findView(R.id.titleText);
        TextView contentText = holder.findView(R.id.contentText);
        ImageButton callButton = holder.findView(R.id.callButton);

        // The index_number format gets a 1-based number, so position 0 is shown as 1 and position
        // 4 as 5.
        titleText.setText(String.format(context.getString(R.string.index_number), position + 1));
        contentText.setText(friend.getMobile());

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callListener != null) {
                    // Only the position is passed, so the listener must look up the Friend itself
                    // in the same list order.
                    callListener.onCallClick(position);
                }
            }
        });
    }

    public void setOnCallClickListener(OnCallClickListener listener) {
        this.callListener = listener;
    }

    public interface OnCallClickListener {

        void onCallClick(int position);
    }
}
