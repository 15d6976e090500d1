package com.onesignal;

import android.content.Intent;

/**
 * Stand-in for the push service's received-notification result (the push SDK is not served):
 * the title and body of one incoming notification, read from the intent that delivered it.
 */
public class OSNotificationReceivedResult {
    /**
     * The SDK keeps these inside payload.
     */
    public final String title;
    public final String body;

    OSNotificationReceivedResult(Intent intent) {
        title = intent.getStringExtra("title");
        body = intent.getStringExtra("body");
    }
}
