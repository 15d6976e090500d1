/*
 * Test-side helpers shared by the Robolectric tests. holdBackground must run before
 * finishBackground, because the paused executor is created there and kept in a static field.
 */
package com.brirozo.riyazussalihin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests do in the host's place: start activities from intents, run the app's AsyncTasks
 * when a test says so, and tap list rows with real touch events.
 */
final class Host {
    /**
     * Null until holdBackground; replaced on each call, so each hold starts with an empty queue.
     */
    private static PausedExecutorService background;

    private Host() {
    }

    static RiyazusSalihinApplication app() {
        return (RiyazusSalihinApplication) RuntimeEnvironment.getApplication();
    }

    /** Stored form of a data text, as data.txt holds it. */
    static String stored(String text) {
        return app().getTextCleaner().encrypt(text);
    }

    /** AsyncTasks started from now on wait until finishBackground(). */
    static void holdBackground() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static void finishBackground() {
        // Runs the queued AsyncTask work, then a frame, so results posted back to the main thread
        // are applied.
        background.runAll();
        nextFrame();
    }

    /** Runs what the main thread has due within a frame, layout passes included. */
    static void nextFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The extra frame runs what creation and resume posted, such as the first layout.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        nextFrame();
        return activity;
    }

    static Intent intent(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(app(), type);
        // Extras come as key, value pairs, e.g. intent(A.class, "referrer", "menu") puts
        // referrer=menu; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Starts the activity that the given one started last. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The started intent was only recorded, so it is built and set up here from its
        // component's class name.
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    static void tapRow(RecyclerView list, int position) {
        // The row must already be laid out; otherwise the holder is null and this throws
        // NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Row centre in the list's coordinates, e.g. a row at left 0 with width 480 gives x 240.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down at the same point 10 ms later, which the list handles as a short tap on
        // that row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
