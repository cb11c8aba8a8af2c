/*
 * Formats an epoch-millisecond time as month-day hours:minutes in the device's default time zone,
 * so 0 in a UTC zone gives "01-01 00:00". A null time throws when it is unboxed.
 */
package com.selterex.zhina.app.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;


public class DateFormatUtil {
    public static String formatTime(Long time) {
        Date date = new Date(time);
        // A new formatter is built on each call, so no SimpleDateFormat instance is ever shared
        // between threads.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(date);
    }
}
