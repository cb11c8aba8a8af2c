/*
 * Text-entry dialog that returns the trimmed input through a StringCallback. show() enables the
 * field, focuses it and opens the soft keyboard shortly afterwards, while dismiss() disables the
 * field again. Confirm ignores blank input and keeps the dialog open.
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
import com.selterex.zhina.callback.StringCallback;

public class InputDialog extends Dialog implements View.OnClickListener {

    private EditText inputView;

    private StringCallback listener;

    public InputDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle2);
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        inputView.setEnabled(false);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.input_confirm:
                // Input is trimmed before the check, so whitespace-only input counts as empty.
                // Confirm then returns early, the dialog stays open and no callback fires.
                String input = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onResult(input);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        inputView = findViewById(R.id.number_input);
        TextView cancel = findViewById(R.id.cancel);
        TextView confirm = findViewById(R.id.input_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show() comes first because it triggers onCreate on the first call, and that is
        // where inputView is found. The keyboard request is posted with a 50 ms delay on a Handler
        // bound to the current thread's looper instead of being made at once.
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
}
