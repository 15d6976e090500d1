package com.brirozo.riyazussalihin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.onesignal.aa;
import com.onesignal.p;

import text.logging.DebugLog;

public class RiyazusSalihinNotificationExtender extends p {
    private Context appContext;
    private SharedPreferences prefs;
    private boolean suppressNotification = true;

    @Override
    protected boolean a(aa notification) {
        DebugLog.log("onNotificationProcessing ..");
        appContext = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // True when notifications are turned off. The setting defaults to on, so an unset value
        // returns false.
        suppressNotification = !prefs.getBoolean("notificationsOn", true);

        return suppressNotification;
    }
}
