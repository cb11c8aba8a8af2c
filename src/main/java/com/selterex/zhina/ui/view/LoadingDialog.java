/*
 * Non-cancelable loading dialog. showLoading and hideLoading check isShowing first, so repeated
 * calls neither show it twice nor dismiss a dialog that is already hidden.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.selterex.zhina.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogStyle2);
        // Neither the back key nor an outside tap closes it; only hideLoading or dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.loading_message);
    }
}
