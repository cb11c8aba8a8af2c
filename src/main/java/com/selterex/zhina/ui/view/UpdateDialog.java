/*
 * Fills the version and notice from the Configs given at construction when onCreate runs. Cancel
 * only dismisses; download dismisses before opening the URL.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;
import com.selterex.zhina.entity.Configs;

/**
 * Announces a newer version with its notice. The download button opens the download URL in a
 * browser.
 */
public class UpdateDialog extends Dialog {

    private final Configs configs;

    public UpdateDialog(@NonNull Context context, Configs configs) {
        super(context, R.style.DialogStyle2);
        // Read in onCreate, so configs must be non-null by the time the dialog is shown.
        this.configs = configs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        TextView versionView = findViewById(R.id.update_version);
        TextView noticeView = findViewById(R.id.update_notice);
        versionView.setText("新版本：" + configs.getLatest_version());
        noticeView.setText(configs.getUpdate_notice());
        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.update_download).setOnClickListener(view -> {
            dismiss();
            openDownload();
        });
    }

    private void openDownload() {
        String url = configs.getDownload_url();
        // A null or empty URL makes the download button only close the dialog.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-activity context; if no app can view the URL,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
