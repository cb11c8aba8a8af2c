package com.selterex.zhina.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.selterex.zhina.R;

/**
 * Process-wide singleton. The toast and its view are built on the application context of the
 * context passed on the first call, so no screen is kept alive by them; later contexts are ignored.
 */
public class ToastUtil {

    private static Toast toast;

    private static TextView messageView;

    private static View contentView;

    private static ToastUtil instance;

    public static ToastUtil getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new ToastUtil();
            contentView = LayoutInflater.from(context).inflate(R.layout.toast_no_network_tip, null);
            messageView = contentView.findViewById(R.id.toast_message);
            toast = new Toast(context);
            toast.setView(contentView);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return instance;
    }

    /**
     * Each call replaces the text of the shared toast view before showing it.
     */
    public void showResId(@StringRes int resId) {
        if (toast != null) {
            messageView.setText(resId);
            toast.show();
        }
    }

    public void showText(CharSequence text) {
        if (toast != null) {
            messageView.setText(text);
            toast.show();
        }
    }
}
