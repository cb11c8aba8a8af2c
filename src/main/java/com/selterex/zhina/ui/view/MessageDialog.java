/*
 * Message dialog with a cancel button and a second button that closes the dialog and opens the
 * settings screen through IntentUtil.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.IntentUtil;

public class MessageDialog extends Dialog {

    private TextView messageView;

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle2);
    }

    /**
     * messageView exists only after onCreate, which runs on the first show(). Before that, the
     * call is silently ignored, so callers must set the text after showing.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        messageView = findViewById(R.id.message);
        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.go_setting).setOnClickListener(view -> {
            dismiss();
            IntentUtil.openSettings(getContext());
        });
    }
}
