/*
 * Shows the about screen: once the base activity calls initData, the toolbar title is set to the
 * about string and the version label to the app version name with a leading "v".
 */
package com.selterex.zhina.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.AppUtils;
import com.selterex.zhina.base.BaseToolbarActivity;

public class AboutActivity extends BaseToolbarActivity {
	@BindView(R.id.tv_version)
	TextView tvVersion;

	@Override
	public int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		titleView.setText(R.string.about_me);
		// The format only prefixes the name, so a version name of 1.2.0 is shown as v1.2.0.
		tvVersion.setText(String.format("v%s", AppUtils.getVersionName()));
	}
}
