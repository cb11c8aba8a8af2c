/*
 * Bottom-anchored dialog offering two options and a cancel button, all routed through one shared
 * onClick. A tap on either option first dismisses the dialog and then reports the option's index
 * to OnChoiceListener; cancel only dismisses. The constructor reads the default display so that
 * onCreate can stretch the window to the screen width.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;

public class ChoiceDialog extends Dialog implements View.OnClickListener {

    private final Context context;

    private final Display display;

    private OnChoiceListener listener;

    public ChoiceDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view id to an index: option1 gives 0 and option2 gives 1. The dialog
        // closes whether or not a listener is set.
        switch (v.getId()) {
            case R.id.option1:
                dismiss();
                if (listener != null) {
                    listener.onChoice(0);
                }
                break;
            case R.id.option2:
                dismiss();
                if (listener != null) {
                    listener.onChoice(1);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice);
        TextView option1 = findViewById(R.id.option1);
        TextView option2 = findViewById(R.id.option2);
        TextView cancel = findViewById(R.id.cancel);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        cancel.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the full display width in pixels, and the gravity pins the window to the
        // bottom edge, so the options sit as a sheet along the bottom of the screen.
        params.width = display.getWidth();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public interface OnChoiceListener {

        void onChoice(int position);
    }
}
