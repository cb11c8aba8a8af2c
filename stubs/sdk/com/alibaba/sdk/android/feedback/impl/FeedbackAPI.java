// Stand-in for the Alibaba cloud feedback SDK's FeedbackAPI: the contact is recorded, the open is logged.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {
    private static String contactInfo;

    public static void setDefaultUserContactInfo(String contact) {
        contactInfo = contact;
    }

    /**
     * This only logs; unlike the SDK, no feedback page opens.
     */
    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "open feedback, contact " + contactInfo);
    }
}
