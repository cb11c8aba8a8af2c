/*
 * Shows dialog_confirm2 with one button and reports the press to an optional listener.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;

/**
 * One-button "payment done" notice. The button dismisses, then calls onConfirm; back or an outside
 * touch does not close it.
 */
public class ConfirmDialog2 extends Dialog {

    private OnConfirmDialog2Listener listener;

    public ConfirmDialog2(@NonNull Context context) {
        // DialogStyle2 is the same style that AgreementDialog, InputDialog2 and UpdateDialog use.
        super(context, R.style.DialogStyle2);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(OnConfirmDialog2Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm2);
        findViewById(R.id.confirm).setOnClickListener(view -> {
            // Dismissing before the callback lets onConfirm open a new screen or dialog with this
            // one already gone; without a listener the press only closes it.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public interface OnConfirmDialog2Listener {

        void onConfirm();
    }
}
