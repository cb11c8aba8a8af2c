/*
 * Sends text messages from the device through the default SmsManager, splitting long texts into
 * parts. A single instance is created lazily with the application context. Creating it registers
 * an SMSReceiver for the sent-status broadcast that each part triggers. registerSmsReceiver does
 * nothing once a receiver exists, so there is only one registration.
 */
package com.selterex.zhina.app.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.selterex.zhina.MainApplication;
import com.selterex.zhina.ui.service.SMSReceiver;

import java.util.ArrayList;

public class SmsSender {
    public static String sendAction = "SMS_SEND_ACTIOIN";
    public static String deliveredAction = "SMS_DELIVERED_ACTION";

    private Context context;
    private static SmsSender instance = null;
    private SMSReceiver receiver;

    /**
     * Double-checked creation, so only one instance is made and the receiver is registered once.
     */
    public static SmsSender getInstance() {
        if (instance == null) {
            synchronized (SmsSender.class) {
                if (instance == null) {
                    instance = new SmsSender(MainApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private SmsSender(Context context) {
        this.context = context;
        registerSmsReceiver();
    }

    public void sendSms(String phone, String message) {
        ArrayList<PendingIntent> sentPendingIntents = new ArrayList<>();
        ArrayList<PendingIntent> deliveredPendingIntents = new ArrayList<>();

        SmsManager smsManager = SmsManager.getDefault();
        try {
            Intent sendIntent = new Intent(sendAction);
            Intent deliveredIntent = new Intent(deliveredAction);
            // Request code 0 with the same action gives the same PendingIntent on every call, and
            // every part reuses it, so the status broadcasts do not tell the parts apart.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sendIntent, 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, deliveredIntent, 0);

            ArrayList<String> divideContents = smsManager.divideMessage(message);
            for (int i = 0; i < divideContents.size(); ++i) {
                sentPendingIntents.add(i, sentPI);
                deliveredPendingIntents.add(i, deliveredPI);
            }
            smsManager.sendMultipartTextMessage(phone, null, divideContents, sentPendingIntents, deliveredPendingIntents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerSmsReceiver() {
        if (receiver == null) {
            // Only sendAction is in the filter, so delivery broadcasts do not reach this receiver.
            IntentFilter filter = new IntentFilter(sendAction);
            receiver = new SMSReceiver();
            context.registerReceiver(receiver, filter);
        }
    }
}
