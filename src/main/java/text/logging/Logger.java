/*
 * Writes each message to android.util.Log at debug level under one fixed tag.
 */
package text.logging;

import android.util.Log;

/**
 * The app's one debug logger; every class logs through log(String).
 */
public class Logger {
    private static final String TAG = "RiyazusSalihin";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
