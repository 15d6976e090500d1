/*
 * Walks the real start path once and prints what it finds instead of asserting, so changed output
 * never fails it.
 */
package com.brirozo.riyazussalihin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirozo.kuranikerim.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a device's launcher would, with Robolectric as the host: the real application,
 * then the launcher activity; lets the 2 s splash pass and prints the screen it reaches and what
 * that screen shows. Not one of the tests (its name matches no test pattern); the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity for this package; start then builds it from
        // the class name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = start(launch);
        System.out.println("Started: " + launcher.getClass().getSimpleName());

        // Advances the main looper clock by two seconds and runs what the launcher scheduled
        // within that time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // If the launcher started nothing, this intent is null and start throws a
        // NullPointerException.
        Activity reached = start(shadowOf(launcher).getNextStartedActivity());
        System.out.println("Reached after the splash: " + reached.getClass().getSimpleName());
        ViewGroup menu = (ViewGroup) reached.findViewById(R.id.frame);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View view = menu.getChildAt(i);
            // The resource the image was created from; every child of the frame must be an
            // ImageView or the cast fails.
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println("  " + app.getResources().getResourceEntryName(view.getId())
                    + (view.isClickable() ? " (button)" : "") + " shows " + app.getResources().getResourceEntryName(image));
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through creation and resume, so its views exist when it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
