/*
 * Compound RelativeLayout that inflates an icon-and-text layout into itself and exposes setters
 * for the icon background and the notice text.
 */
package com.selterex.zhina.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selterex.zhina.R;

public class MultiView extends RelativeLayout {

    private ImageView iconView;

    private TextView noticeText;

    public MultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated children become children of this view, and
        // findViewById can find them immediately afterwards.
        LayoutInflater.from(context).inflate(R.layout.multi_notice_text, this, true);
        iconView = findViewById(R.id.image);
        noticeText = findViewById(R.id.notice);
    }

    /**
     * Sets the icon through setBackgroundResource, not the image source. Does nothing if the
     * layout had no image view.
     */
    public void setImageViewResource(int resId) {
        if (iconView != null) {
            iconView.setBackgroundResource(resId);
        }
    }

    public void setNoticeText(String notice) {
        if (noticeText != null) {
            noticeText.setText(notice);
        }
    }

    public void setNoticeText(int resId) {
        if (noticeText != null) {
            noticeText.setText(resId);
        }
    }
}
