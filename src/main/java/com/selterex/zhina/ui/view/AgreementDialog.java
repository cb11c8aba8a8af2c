/*
 * Builds the consent text when the dialog is created. onCreate reads the layout's text, turns each
 * bracketed agreement name into a blue, un-underlined link through addLink, and enables link taps.
 * A link opens its WebActivity page through IntentUtil.openWeb; agree and refuse both dismiss
 * first and then tell the listener.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.ui.activity.WebActivity;

/**
 * First-run privacy consent. It cannot be cancelled: only agree or refuse closes it. The two
 * agreement names in its text open their pages.
 */
public class AgreementDialog extends Dialog {

    /**
     * Must match the layout text exactly, brackets included, or addLink finds nothing and that
     * name stays plain text.
     */
    private static final String USER_AGREEMENT = "《用户协议》";

    private static final String PRIVACY_POLICY = "《隐私政策》";

    /**
     * Optional; without it, agree and refuse only dismiss.
     */
    private AgreementListener listener;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle2);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        TextView contentView = findViewById(R.id.agreement_content);
        String content = contentView.getText().toString();
        SpannableString spannable = new SpannableString(content);
        addLink(spannable, content, USER_AGREEMENT, WebActivity.USER_AGREEMENT);
        addLink(spannable, content, PRIVACY_POLICY, WebActivity.PRIVACY_POLICY);
        contentView.setText(spannable);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn but
        // do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tap background on the linked words.
        contentView.setHighlightColor(Color.TRANSPARENT);

        findViewById(R.id.refuse).setOnClickListener(view -> {
            // Dismissing before the callback means the listener acts with this dialog already
            // gone, for example when it closes the app or shows another dialog.
            dismiss();
            if (listener != null) {
                listener.onRefuse();
            }
        });
        findViewById(R.id.agree).setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });
    }

    private void addLink(SpannableString spannable, String content, String name, final String page) {
        // Only the first occurrence is linked; a later repeat of the name stays plain.
        int start = content.indexOf(name);
        if (start < 0) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentUtil.openWeb(getContext(), page);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF3A56F5);
                ds.setUnderlineText(false);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface AgreementListener {

        void onRefuse();

        void onAgree();
    }
}
