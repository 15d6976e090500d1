/*
 * Robolectric checks of start-up: the launcher intent resolves to SplashActivity, which starts
 * MenuActivity and finishes itself after two seconds of main-looper time. The menu then opens with
 * its main frame shown and frameAyetAraDialog hidden. A second test builds MainActivity alone and
 * checks that its content root is a text view showing the app name.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.MainActivity;
import com.brirozo.riyazussalihin.activity.MenuActivity;
import com.brirozo.riyazussalihin.activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashThenMenuAfterTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application from the manifest, so this also checks that the
        // manifest names RiyazusSalihinApplication.
        assertTrue(app instanceof RiyazusSalihinApplication);
        // The launch intent comes from the manifest's launcher filter; it is null when no activity
        // declares one, and the next line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the whole create-to-resume sequence, and any delayed post it makes waits on
        // the paused main looper.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idling 1900 ms and then 100 ms pins the delay: a start before 1900 ms fails the null
        // check, and one after 2000 ms fails the next check.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Robolectric records started activities but never launches them, so the menu is built
        // here from the captured intent.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.frame).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.frameAyetAraDialog).getVisibility());
    }

    @Test
    public void mainActivityShowsItsLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 0 is the root of the layout given to setContentView; the cast fails unless that
        // root is a TextView.
        View shown = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.app_name), ((TextView) shown).getText().toString());
    }
}
