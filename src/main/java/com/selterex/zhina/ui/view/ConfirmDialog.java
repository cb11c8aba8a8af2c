/*
 * Asks for confirmation with cancel and confirm buttons that share one click handler. Confirm
 * closes the dialog and then calls onStart on the ProgressListener if one is set; cancel only
 * closes it.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;
import com.selterex.zhina.callback.ProgressListener;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ProgressListener listener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss first, so on confirm the listener runs with this dialog already
        // closed. Taps on any other view fall through to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                dismiss();
                if (listener != null) {
                    listener.onStart();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        TextView cancel = findViewById(R.id.cancel);
        TextView confirm = findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }
}
