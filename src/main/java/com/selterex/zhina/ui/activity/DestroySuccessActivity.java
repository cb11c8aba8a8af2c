/*
 * Shows the screen that follows a successful account deletion and has no setup of its own. Tapping
 * the contact view opens the feedback SDK's feedback screen.
 */
package com.selterex.zhina.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.selterex.zhina.R;
import com.selterex.zhina.base.BaseToolbarActivity;

/**
 * 账号注销成功
 */
public class DestroySuccessActivity extends BaseToolbarActivity {
	@Override
	public int getLayoutId() {
		return R.layout.activity_destroy_success;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {

	}

	@OnClick(R.id.cs_contact)
	public void onClickContact() {
		// Any exception from opening feedback is swallowed, so a failed tap does nothing visible.
		try {
			FeedbackAPI.openFeedbackActivity();
		} catch (Exception e) {
		}
	}
}
