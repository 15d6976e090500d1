/*
 * Called by the push-notification library for each incoming notification. It returns true, which
 * stops the notification from showing, only when the "notificationsOn" preference has been turned
 * off. A missing preference counts as on, so notifications show by default.
 */
package com.brirozo.riyazussalihin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import text.logging.Logger;

public class RiyazusSalihinNotificationExtender extends NotificationExtenderService {
    private Context appContext;
    private SharedPreferences prefs;
    private boolean suppressNotification = true;

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        Logger.log("onNotificationProcessing ..");
        appContext = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        suppressNotification = !prefs.getBoolean("notificationsOn", true);

        return suppressNotification;
    }
}
