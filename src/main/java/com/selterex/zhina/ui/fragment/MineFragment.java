/*
 * Shows the signed-in user's profile and membership state and routes the profile screen's taps.
 * loadUserInfo either fills the views with signed-out placeholders or fetches the user record over
 * Retrofit. It then caches the VIP flag, uid and phone in UserSettings and renders the name,
 * avatar and membership text. It runs from initViews, each time the fragment is shown again, and
 * on EventBus events with code 102. Seven of the thirteen tap handlers send a signed-out user to
 * OneClickLogin instead of acting. Changing the avatar chains two activity results, a pick and
 * then a crop, before ProfileUpdater receives the cropped file.
 */
package com.selterex.zhina.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.selterex.zhina.app.utils.ImageUtil;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.OneClickLogin;
import com.selterex.zhina.app.utils.WeChatShareUtil;
import com.selterex.zhina.base.BaseFragment;
import com.selterex.zhina.callback.ProgressListener;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.MeInfo;
import com.selterex.zhina.profile.ProfileUpdater;
import com.selterex.zhina.ui.activity.WebActivity;
import com.selterex.zhina.ui.view.InputDialog2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MineFragment extends BaseFragment {
    @BindView(2131231492)
    TextView tv_invalid_time;

    @BindView(2131231494)
    TextView tv_unlock;

    @BindView(2131231469)
    TextView tvNickName;


    @BindView(2131231502)
    ImageView userImg;

    @BindView(2131231474)
    TextView tvPhone;

    @BindView(2131231138)
    RelativeLayout rlNightFeedback;

    /**
     * Created in initData with the app id held by UserSettings, and used by clickShare.
     */
    private IWXAPI wxApi;

    /**
     * Last name received by loadUserInfo; showRemarkDialog pre-fills the dialog with it when it is
     * not empty.
     */
    private String nickname;

    /**
     * Created lazily on the first showRemarkDialog call and reused afterwards, so its callback is
     * registered once.
     */
    private InputDialog2 remarkDialog;

    private ProfileUpdater profileUpdater;

    //
    // Life cycle
    //

    @Override
    public int getLayoutId() {
        return 2131427416;
    }

    @Override
    public void initViews() {
        loadUserInfo();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; onMessageEvent receives events only between the
        // two.
        EventBus.getDefault().register(this);
        initImmersionBar();
        wxApi = WXAPIFactory.createWXAPI(getContext(), UserSettings.getInstance().getWechatAppId());
        tv_unlock.setVisibility(View.INVISIBLE);

        // The feedback row is only ever made visible here; when the flag is false it keeps the
        // visibility the layout gives it.
        if (UserSettings.getInstance().isRefundShown()) {
            rlNightFeedback.setVisibility(View.VISIBLE);
        }
        profileUpdater = new ProfileUpdater();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reapplies the status bar style and refetches the profile;
        // hiding it does nothing.
        if (!hidden) {
            initImmersionBar();
            loadUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initImmersionBar() {
        // The ImmersionBar settings (fixed status bar colour, dark status bar text, content fitted
        // below the bar, keyboard adjustment) take effect only when init() is called at the end of
        // the chain.
        ImmersionBar.with(getActivity())
                .fitsSystemWindows(true)
                .statusBarColor(2131034413)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
    }
    private void loadUserInfo() {
        // Signed out: no request is made. The views get placeholder texts, the phone row is hidden
        // and the default avatar drawable is loaded, then the method returns.
        if (!UserSettings.getInstance().isLoggedIn()) {
            tv_unlock.setVisibility(View.VISIBLE);
            tv_invalid_time.setText(2131755329);
            tv_unlock.setText(2131755317);
            tvNickName.setText(2131755232);
            tvPhone.setVisibility(View.GONE);
            Glide.with(getContext()).load(2131165377).into(userImg);
            return;
        }

        RequestBuilder2 builder = new RequestBuilder2();
        // Sends the stored user token. The call runs asynchronously, so its callback runs after
        // this method has returned.
        builder.put("token", UserSettings.getInstance().getUserToken());
        Call<BaseResponse<MeInfo>> call = ApiClient.getInstance().create(ApiService.class).getMe(builder.build());
        // Retrofit delivers this callback on the Android main thread, which is why it can touch
        // the views directly.
        call.enqueue(new retrofit2.Callback<BaseResponse<MeInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<MeInfo>> call, Response<BaseResponse<MeInfo>> response) {
                // The fragment may have been detached while the request was in flight, and
                // getString would then throw, so the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                // body() is null for a non-2xx response, so HTTP errors end here without any
                // change, as do responses that carry no data.
                BaseResponse<MeInfo> resp = response.body();
                if (resp == null) {
                    return;
                }
                MeInfo info = resp.getData();
                if (info == null) {
                    return;
                }
                // UserSettings is updated before any view, so later readers of the VIP flag, uid
                // or phone see the fresh values; the numeric id is stored as a string.
                UserSettings.getInstance().setVip(info.isIs_vip());
                UserSettings.getInstance().setUserUid("" + info.getId());
                UserSettings.getInstance().setUserPhone(info.getMobile());

                tvPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(info.getMobile());

                nickname = info.getName();
                // An empty or null name falls back to a default text resource.
                if (!TextUtils.isEmpty(nickname)) {
                    tvNickName.setText(nickname);
                } else {
                    tvNickName.setText(2131755203);
                }
                // With no avatar URL the image view keeps its previous content. Otherwise Glide
                // crops the image to a circle and shows the default drawable as a placeholder
                // while it loads.
                if (!TextUtils.isEmpty(info.getAvatar())) {
                    Glide.with(MineFragment.this.getContext()).load(info.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(2131165377).into(userImg);
                }
                // vip_state selects the membership texts. 1 hides the unlock button. 2 shows it
                // with an expiry line. 3, and any other value, show it with the same status text
                // as the signed-out case but a different button text.
                int vip_state = info.getVip_state();
                if (vip_state == 1) {
                    tv_unlock.setVisibility(View.INVISIBLE);
                    tv_invalid_time.setText(2131755327);
                } else if (vip_state == 2) {
                    tv_unlock.setVisibility(View.VISIBLE);
                    tv_unlock.setText(2131755238);
                    String expire_at = info.getVip_expire_at();
                    if (!TextUtils.isEmpty(expire_at)) {
                        // Only the part before the first T is formatted into the expiry string;
                        // for example "abcTdef" gives index 3 and substring "abc". A value without
                        // a T is shown unchanged, and an empty value leaves the previous text in
                        // place.
                        if (expire_at.contains("T")) {
                            int index = expire_at.indexOf("T");
                            tv_invalid_time.setText(String.format(getString(2131755331), expire_at.substring(0, index)));
                        } else {
                            tv_invalid_time.setText(expire_at);
                        }
                    }
                } else if (vip_state == 3) {
                    tv_unlock.setVisibility(View.VISIBLE);
                    tv_invalid_time.setText(2131755329);
                    tv_unlock.setText(2131755229);
                } else {
                    tv_unlock.setVisibility(View.VISIBLE);
                    tv_invalid_time.setText(2131755329);
                    tv_unlock.setText(2131755317);
                }
            }

            // A failed request changes nothing, so the views keep their previous content.
            @Override
            public void onFailure(Call<BaseResponse<MeInfo>> call, Throwable t) {
            }
        });
    }

    /**
     * 显示修改备注对话框
     */
    private void showRemarkDialog() {
        // Built once; later calls only refresh its text, hint and title.
        if (remarkDialog == null) {
            remarkDialog = new InputDialog2(getActivity());
            remarkDialog.setCallback(new ProgressListener() {
                @Override
                public void onStart() {
                }

                // The dialog reports the entered text through onError, and that value is sent to
                // ProfileUpdater as the new name; onStart does nothing.
                @Override
                public void onError(String value) {
                    profileUpdater.updateName(MineFragment.this.getActivity(), value);
                }
            });
        }
        // With no known name, the dialog keeps whatever text it held from an earlier showing.
        if (!TextUtils.isEmpty(nickname)) {
            remarkDialog.setText(nickname);
        }
        remarkDialog.setHint(getString(2131755243));
        remarkDialog.setDialogTitle(getString(2131755244));
        remarkDialog.show();
    }

    //
    // Event handler
    //

    @OnClick(2131231132)
    public void clickContact() {
        // Any exception from the feedback SDK is swallowed, so a failed open leaves the user on
        // this screen with no message.
        try {
            FeedbackAPI.setDefaultUserContactInfo(UserSettings.getInstance().getUserPhone());
            FeedbackAPI.openFeedbackActivity();
        } catch (Exception e) {
        }
    }

    @OnClick(2131231136)
    public void clickMyTract() {
        if (UserSettings.getInstance().isLoggedIn()) {
            IntentUtil.openTrack(getContext(), UserSettings.getInstance().getUserPhone());
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @OnClick(2131231138)
    public void clickNightFeedback() {
        IntentUtil.openWeb(getActivity(), WebActivity.NIGHT_FEEDBACK);
    }

    @OnClick(2131231139)
    public void clickOneKeySet() {
        // Signed-in members go to one-key setup, signed-in non-members go to the VIP page, and
        // everyone else goes to login.
        if (UserSettings.getInstance().isLoggedIn()) {
            if (UserSettings.getInstance().isVip()) {
                IntentUtil.startOneKeySet(getActivity());
            } else {
                IntentUtil.openVipPage(getActivity());
            }
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @OnClick(2131231140)
    public void clickPermissionSet() {
        IntentUtil.startPermissionSet(getActivity());
    }

    @OnClick(2131231503)
    public void clickQrCode() {
        if (UserSettings.getInstance().isLoggedIn()) {
            IntentUtil.startQrCode(getContext());
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @OnClick(2131231019)
    public void clickRemarkLayout() {
        if (UserSettings.getInstance().isLoggedIn()) {
            showRemarkDialog();
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @OnClick(2131231142)
    public void clickSetting() {
        IntentUtil.startSetting(getActivity());
    }

    @OnClick(2131231143)
    public void clickShare() {
        WeChatShareUtil.shareWebpage(wxApi, false);
    }

    @OnClick(2131231494)
    public void clickUnlockVip() {
        if (UserSettings.getInstance().isLoggedIn()) {
            IntentUtil.openVipPage(getActivity());
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @OnClick(2131231502)
    public void clickUserAvatar() {
        if (UserSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            startActivityForResult(intent, 10001);
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @OnClick(2131231147)
    public void clickUserInfo() {
        // Only the signed-out case does anything; for a signed-in user the tap has no effect.
        if (!UserSettings.getInstance().isLoggedIn()) {
            OneClickLogin.startLogin(getActivity());
            return;
        }
    }

    @OnClick(2131231145)
    public void clickrlUseTeach() {
        IntentUtil.openWeb(getActivity(), WebActivity.USE_TEACH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two-step chain: under 10001 the picked image's Uri is handed to a crop intent started
        // with 10002. Under 10002 the file at ImageUtil.SELECT_DST_FILE_PATH is uploaded through
        // ProfileUpdater. A cancelled result or a missing Uri stops the chain.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    startActivityForResult(ImageUtil.getCropIntent(uri), 10002);
                }
            }
        } else if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                profileUpdater.updateAvatar(getActivity(), ImageUtil.SELECT_DST_FILE_PATH);
            }
        }
    }

    /**
     * Delivered on the main thread because loadUserInfo updates views in its signed-out branch;
     * only code 102 causes a reload, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == 102) {
            loadUserInfo();
        }
    }
}
