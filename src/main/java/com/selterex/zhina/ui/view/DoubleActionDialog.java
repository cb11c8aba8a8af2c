/*
 * Two-button dialog with positive and negative buttons. Each button closes the dialog and then
 * calls the matching method of OnDualActionListener.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;

public class DoubleActionDialog extends Dialog {

    private OnDualActionListener listener;

    public DoubleActionDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(OnDualActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_double_action);
        // The dialog closes whether or not a listener is set. The listener is read at tap time, so
        // setListener may be called any time before the tap, even after show().
        findViewById(R.id.negative).setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onNegative();
            }
        });
        findViewById(R.id.positive).setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onPositive();
            }
        });
    }

    public interface OnDualActionListener {

        void onPositive();

        void onNegative();
    }
}
