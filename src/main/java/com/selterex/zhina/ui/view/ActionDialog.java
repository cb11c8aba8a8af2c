/*
 * Shows a plain dialog with one action button and a cancel button. The action button closes the
 * dialog and then calls the registered OnActionListener, while cancel only closes it.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;

public class ActionDialog extends Dialog {

    private OnActionListener listener;

    public ActionDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action);
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, tapping the action button does nothing and the
                // dialog stays open, so the listener must be set before the tap.
                if (listener != null) {
                    dismiss();
                    listener.onAction();
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnActionListener {

        void onAction();
    }
}
