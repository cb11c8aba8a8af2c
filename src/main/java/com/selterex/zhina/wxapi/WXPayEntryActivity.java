/*
 * Handles WeChat SDK callbacks for payment. Each intent the activity receives, at creation or when
 * it is reused, goes to an IWXAPI built with the app id from UserSettings. That API answers
 * through onReq or onResp on this object. A pay-type response with errCode 0 is broadcast on the
 * default EventBus for whichever screen listens. Any response ends the activity, and so does an
 * intent the SDK refuses to handle.
 */
package com.selterex.zhina.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.UserSettings;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's pay callback. A successful payment posts EventMessage(103); the screen closes either way.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, UserSettings.getInstance().getWechatAppId());
        // An intent WeChat did not send gets no callback, so the screen closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
            EventBus.getDefault().post(new EventMessage(103));
        }
        finish();
    }
}
