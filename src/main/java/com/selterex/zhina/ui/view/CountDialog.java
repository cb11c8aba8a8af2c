/*
 * Confirmation dialog whose message is built from a count passed in at construction. Both the
 * agree and cancel buttons close the dialog and then report the choice to OnCountActionListener
 * through onConfirm or onCancel.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;

public class CountDialog extends Dialog {

    private final int count;

    private OnCountActionListener listener;

    public CountDialog(@NonNull Context context, int count) {
        super(context);
        this.count = count;
    }

    public void setListener(OnCountActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_count_confirm);
        TextView message = findViewById(R.id.count_message);
        // The dual_recruit_tip string is used as a String.format pattern with count as its single
        // argument. The count is fixed for the dialog's life because the field is final and set
        // only in the constructor.
        message.setText(String.format(getContext().getString(R.string.dual_recruit_tip), count));
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as cancel: close first, then notify.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface OnCountActionListener {

        void onConfirm();

        void onCancel();
    }
}
