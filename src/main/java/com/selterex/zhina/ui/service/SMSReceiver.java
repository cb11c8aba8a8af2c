/*
 * Turns the send-result broadcast of an invite SMS into an EventBus event for the UI.
 */
package com.selterex.zhina.ui.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selterex.zhina.core.constant.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Result of an invite SMS sent by SmsSender (action SmsSender.sendAction): a sent message posts
 * EventMessage(105).
 */
public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getResultCode holds the send status; any failure code posts nothing, so subscribers hear
        // only of successes.
        if (getResultCode() == Activity.RESULT_OK) {
            EventBus.getDefault().post(new EventMessage(105));
        }
    }
}
