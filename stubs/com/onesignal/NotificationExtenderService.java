/*
 * Unlike the push SDK, which builds notifications from its JSON payload, this stub posts a bare
 * title-and-body notification under the start id.
 */
package com.onesignal;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for the push service's notification-extender service (the push SDK is not served; no
 * server sends anything here). Each start builds the received result from its intent, lets the
 * app's onNotificationProcessing decide, and posts the notification only when that returns false.
 */
public abstract class NotificationExtenderService extends Service {

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult(intent);
        if (!onNotificationProcessing(result)) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(startId, new NotificationCompat.Builder(this)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(result.title)
                    .setContentText(result.body)
                    .build());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
