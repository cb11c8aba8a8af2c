/*
 * Runs account deletion in steps. The user ticks the agreement box and taps the destroy button,
 * then confirms an action dialog. That sends an SMS code request and opens a code input dialog,
 * and confirming the code calls the delete request. On success the user is logged out, every
 * activity is closed and login opens. The two dialogs are created on first use and reused. A
 * second link in the bottom text logs out without deleting, posts two events and closes only this
 * screen.
 */
package com.selterex.zhina.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.callback.ApiListener;
import com.selterex.zhina.core.manager.ApiRequests;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.ui.view.ActionDialog;
import com.selterex.zhina.ui.view.InputTextDialog;
import com.selterex.zhina.ui.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注销
 */
public class DestroyActivity extends BaseToolbarActivity {
	/**
	 * The checkbox listener switches this button's background; the click handler reads the
	 * checkbox itself, not the background.
	 */
	@BindView(R.id.btn_destroy)
	TextView btnDestroy;
	@BindView(R.id.cb_destroy_xieyi)
	CheckBox cbDestroyXieyi;
	@BindView(R.id.tv_destroy_bottom)
	TextView tvDestroyBottom;

	/**
	 * Created on the first permitted destroy click and reused afterwards, so its listener is set
	 * only once.
	 */
	private ActionDialog agreementDialog;

	/**
	 * Sends the entered code with the stored token and phone number, showing the loading indicator
	 * until the call ends. On success it clears the user; otherwise it toasts the server message.
	 */
	private void deleteAccount(String code) {
		showLoading();
		RequestBuilder2 builder = new RequestBuilder2();
		builder.put("code", code);
		builder.put("token", UserSettings.getInstance().getUserToken());
		builder.put("mobile", UserSettings.getInstance().getUserPhone());
		ApiClient.getInstance().create(ApiService.class).destroyAccount(builder.build()).enqueue(new Callback<BaseResponse>() {
			@Override
			public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
				// If the activity is finishing, the callback returns before hiding the loading
				// indicator or touching any view.
				if (isFinishing()) {
					return;
				}
				hideLoading();
				if (null == response) {
					return;
				}
				BaseResponse res = response.body();
				// Retrofit gives a null body for non-2xx responses, so those end here silently
				// after loading has been hidden.
				if (null == res) {
					return;
				}
				if (res.isSuccess()) {
					clearUserData();
				} else {
					// Concatenating with "" turns a null message into the text "null" instead of
					// passing null.
					ToastUtil.getInstance(getBaseContext()).showText("" + res.getMessage());
				}
			}

			@Override
			public void onFailure(Call<BaseResponse> call, Throwable t) {
				if (isFinishing()) {
					return;
				}
				hideLoading();
				ToastUtil.getInstance(getBaseContext()).showResId(R.string.network_error);
			}
		});
	}

	/**
	 * 清除当前用户数据
	 */
	private void clearUserData() {
		// Logs out, closes every activity, and then opens login from this
		// one.
		UserSettings.getInstance().logout();
		IntentUtil.finishAllActivities();
		IntentUtil.toLoginPage(this);
	}

	/**
	 * Requests a code for the stored phone number. Unlike deleteAccount it shows no loading
	 * indicator and only toasts the outcome.
	 */
	private void sendSmsCode() {
		RequestBuilder2 builder = new RequestBuilder2();
		builder.put("mobile", UserSettings.getInstance().getUserPhone());
		ApiRequests.requestSmsCode(builder.build(), new ApiListener() {
			@Override
			public void onResult(BaseResponse res) {
				if (isFinishing()) {
					return;
				}
				if (res.isSuccess()) {
					ToastUtil.getInstance(getBaseContext()).showResId(R.string.sms_sent_successfully);
				} else {
					ToastUtil.getInstance(getBaseContext()).showText(res.getMessage());
				}
			}

			@Override
			public void onFailure(Call call, Throwable throwable) {
				if (isFinishing()) {
					return;
				}
				ToastUtil.getInstance(getBaseContext()).showResId(R.string.network_error);
			}
		});
	}

	/**
	 * Created on first use and reused; each confirm passes the entered text straight to
	 * deleteAccount.
	 */
	private InputTextDialog verifyCodeDialog;

	private void showVerifyCodeDialog() {
		if (null == verifyCodeDialog) {
			verifyCodeDialog = new InputTextDialog(this);
			verifyCodeDialog.setListener(new InputTextDialog.OnTextConfirmListener() {
				@Override
				public void onConfirm(String code) {
					deleteAccount(code);
				}
			});
		}
		verifyCodeDialog.show();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_destroy;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		titleView.setText(R.string.destroy_account);
		// The span covers characters 6 to 15 of destroy_xieyi (end 16 is exclusive), so that
		// string must be at least 16 characters long or setSpan throws.
		SpannableString spannableStr = new SpannableString(getString(R.string.destroy_xieyi));
		spannableStr.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				IntentUtil.openWeb(DestroyActivity.this, WebActivity.DESTROY_AGREEMENT);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Draws the link in the theme colour and removes the underline that the default
				// ClickableSpan adds.
				ds.setColor(getResources().getColor(R.color.themeColor));
				ds.setUnderlineText(false);
			}
		}, 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cbDestroyXieyi.setText(spannableStr);
		// LinkMovementMethod is what lets taps on the span reach onClick; the transparent
		// highlight hides the tap flash.
		cbDestroyXieyi.setMovementMethod(LinkMovementMethod.getInstance());
		cbDestroyXieyi.setHighlightColor(Color.TRANSPARENT);

		SpannableString tips = new SpannableString(getString(R.string.destroy_bottom));
		// The link covers characters 13 to 16 of destroy_bottom. Tapping it logs out like
		// clearUserData, posts two events and closes only this screen.
		tips.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				UserSettings.getInstance().logout();
				// Unlike clearUserData, no other activity is finished and no login page is opened
				// here.
				EventBus.getDefault().post(new EventMessage(104));
				EventBus.getDefault().post(new EventMessage(102));
				finish();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.change_phone_tips_blue));
				ds.setUnderlineText(false);
			}
		}, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvDestroyBottom.setText(tips);
		tvDestroyBottom.setMovementMethod(LinkMovementMethod.getInstance());
		tvDestroyBottom.setHighlightColor(Color.TRANSPARENT);

		// Only the button's background follows the checkbox; the button stays clickable, and
		// onClickDestroy ignores clicks while the box is unchecked.
		cbDestroyXieyi.setOnCheckedChangeListener((view, isChecked) -> {
			if (isChecked) {
				btnDestroy.setBackgroundResource(R.drawable.rect_theme_bg);
			} else {
				btnDestroy.setBackgroundResource(R.drawable.rect_cccccc_bg4);
			}
		});
	}

	@OnClick(R.id.btn_destroy)
	public void onClickDestroy() {
		// While the agreement box is unchecked, a click does nothing at all.
		if (cbDestroyXieyi.isChecked()) {
			if (null == agreementDialog) {
				agreementDialog = new ActionDialog(this);
				agreementDialog.setListener(new ActionDialog.OnActionListener() {
					@Override
					public void onAction() {
						// The SMS request is sent and the code dialog is shown together, without
						// waiting for the request's result.
						sendSmsCode();
						showVerifyCodeDialog();
					}
				});
			}
			agreementDialog.show();
		}
	}
}
