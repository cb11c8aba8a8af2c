/*
 * Lists friends by mobile number and reports the tapped Friend to an optional
 * OnFriendSelectListener; taps are ignored while no listener is set.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.holder.ItemViewHolder;

public class FriendSelectAdapter extends BaseAdapter<Friend> {

    private OnFriendSelectListener listener;

    public FriendSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_friend_select;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        Friend friend = mList.get(position);
        // The row's root view is cast to TextView, so the item_friend_select layout must have a
        // TextView as its root or binding throws ClassCastException.
        TextView nameText = (TextView) holder.itemView;
        nameText.setText(friend.getMobile());
    }

    @Override
    public void onItemClick(int position) {
        if (listener != null) {
            Friend friend = mList.get(position);
            listener.onFriendSelect(friend);
        }
    }


    public void setOnFriendSelectListener(OnFriendSelectListener listener) {
        this.listener = listener;
    }

    public interface OnFriendSelectListener {

        void onFriendSelect(Friend friend);
    }
}
