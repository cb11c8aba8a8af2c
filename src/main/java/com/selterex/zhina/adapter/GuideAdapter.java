/*
 * Pages through guide images given as drawable resource ids, each with a button whose label
 * depends on the page, and reports button taps with the page position to an optional listener.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.holder.ItemViewHolder;

public class GuideAdapter extends BaseAdapter<Integer> {

    private OnGuideActionListener listener;

    public GuideAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_guide;
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position) {
        // Each item is a drawable resource id rather than a model object, and it is applied as the
        // image background.
        int resId = mList.get(position);
        ImageView guideImage = holder.findView(R.id.guideImage);
        TextView enterText = holder.findView(R.id.enterText);
        guideImage.setBackgroundResource(resId);

        // Positions 0 and 1 get the first label and every later position gets the second, so with
        // three pages only the last one shows the second label.
        if (position == 0 || position == 1) {
            enterText.setText("下一步");
        } else {
            enterText.setText("立即使用");
        }

        enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuideAction(position);
                }
            }
        });
    }

    public void setOnGuideActionListener(OnGuideActionListener listener) {
        this.listener = listener;
    }

    public interface OnGuideActionListener {

        void onGuideAction(int position);
    }
}
