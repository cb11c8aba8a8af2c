/*
 * Non-cancelable text-entry dialog that shows the user's stored phone number in an info line and
 * hands the typed text to OnTextConfirmListener. As in InputDialog, show() enables and focuses the
 * field and opens the keyboard after 50 ms, and dismiss() disables the field.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.KeyboardUtil;
import com.selterex.zhina.core.manager.UserSettings;

public class InputTextDialog extends Dialog {

    private EditText inputView;

    private OnTextConfirmListener listener;

    public InputTextDialog(@NonNull Context context) {
        super(context);
        // Both the back key and taps outside are turned off, so the dialog closes only through its
        // cancel or confirm buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        inputView.setEnabled(false);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text);
        TextView phoneInfo = findViewById(R.id.phone_info);
        inputView = findViewById(R.id.input);
        // The last_input_phone string is a format pattern filled with the user phone stored in
        // UserSettings.
        phoneInfo.setText(String.format(getContext().getString(R.string.last_input_phone),
                UserSettings.getInstance().getUserPhone()));
        TextView cancel = findViewById(R.id.cancel);
        TextView confirm = findViewById(R.id.setting);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so whitespace-only input passes the emptiness check.
                // Confirm closes the dialog only when the text is non-empty and a listener is set;
                // otherwise the tap does nothing.
                String text = inputView.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    if (listener != null) {
                        dismiss();
                        listener.onConfirm(text);
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first because the first show triggers onCreate, where inputView is
        // assigned.
        super.show();
        inputView.setEnabled(true);
        inputView.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(getContext(), inputView);
            }
        }, 50);
    }

    public interface OnTextConfirmListener {

        void onConfirm(String text);
    }
}
