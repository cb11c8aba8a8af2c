/*
 * Keeps title, hint and text in fields and applies them in two places. Each setter updates its
 * view only once onCreate has found it, and onCreate replays whatever was set earlier. Confirm
 * trims the input and, if anything remains, dismisses and hands it to the callback.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;
import com.selterex.zhina.callback.ProgressListener;

/**
 * Text prompt with a title, hint and prefilled text. The trimmed, non-empty text goes to
 * ProgressListener.onError; onStart is never called (ShareDialog's listener deletes a friend
 * there). Title, hint and text may be set before or after show().
 */
public class InputDialog2 extends Dialog {

    private TextView titleView;

    private EditText inputView;

    private ProgressListener callback;

    private String title;

    private String hint;

    private String text;

    public InputDialog2(@NonNull Context context) {
        // Unlike the other dialogs, back and outside touches still cancel this one, and cancelling
        // skips the callback.
        super(context, R.style.DialogStyle2);
    }

    public void setCallback(ProgressListener callback) {
        this.callback = callback;
    }

    public void setDialogTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (inputView != null) {
            inputView.setHint(hint);
        }
    }

    public void setText(String text) {
        this.text = text;
        if (inputView != null) {
            inputView.setText(text);
            // The cursor goes to the end so typing continues the prefilled text.
            inputView.setSelection(inputView.getText().length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input2);
        titleView = findViewById(R.id.dialog_title);
        inputView = findViewById(R.id.input);
        if (title != null) {
            titleView.setText(title);
        }
        if (hint != null) {
            inputView.setHint(hint);
        }
        if (text != null) {
            inputView.setText(text);
            inputView.setSelection(inputView.getText().length());
        }
        // Cancel only dismisses; the callback is not told.
        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.input_confirm).setOnClickListener(view -> {
            // Trimming turns "  abc " into "abc", and input made only of spaces counts as blank.
            String input = inputView.getText().toString().trim();
            // Blank input keeps the dialog open.
            if (TextUtils.isEmpty(input)) {
                return;
            }
            dismiss();
            if (callback != null) {
                // onError is the only ProgressListener method this dialog calls, and it carries
                // the input, not an error.
                callback.onError(input);
            }
        });
    }
}
