/*
 * Robolectric tests of the home-screen widget. MyWidgetProvider answers placement and button
 * broadcasts by starting UpdateWidgetService, which picks a random ayet, stores its id and cleaned
 * meal in default SharedPreferences, and draws the text into a bitmap shown in every placed
 * widget. Placing the two widgets in setup already makes the provider start the service. Tests pop
 * each started service intent and run it by hand, because Robolectric records starts without
 * running them. The logo button cycles a background index kept in preferences and asks for a
 * background-only update that keeps the current ayet.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.ReadAyetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * getViewFor on this shadow gives the views each widget received last.
     */
    private ShadowAppWidgetManager widgets;
    private SharedPreferences prefs;
    /**
     * Ids of the two widgets placed before each test; every widget check loops over both.
     */
    private int[] placed;

    @Before
    public void placeTwoWidgets() {
        widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
        // as a home screen does, each update replaces the widget's views whole
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
        placed = widgets.createWidgets(MyWidgetProvider.class, R.layout.widget_layout, 2);
    }

    /**
     * Returns the oldest service start not yet read and removes it, so each call consumes exactly
     * one start.
     */
    private Intent startedService() {
        return shadowOf(Host.app()).getNextStartedService();
    }

    private UpdateWidgetService run(Intent start) {
        assertEquals(UpdateWidgetService.class.getName(), start.getComponent().getClassName());
        // Drives the service through create and a single onStartCommand; the checks after run()
        // rely on the service's work being done by the time this returns.
        return Robolectric.buildService(UpdateWidgetService.class, start).create().startCommand(0, 1).get();
    }

    private void receive(String action) {
        // Calls onReceive directly with a bare action intent instead of sending a broadcast, so
        // the action string must match what the provider compares.
        new MyWidgetProvider().onReceive(Host.app(), new Intent(action));
    }

    /** Every placed widget shows the given background and a drawn text. */
    private void assertShows(int theme) {
        // backgroundThemes maps a background index to a color resource, and each widget root must
        // show that resource's color.
        int color = ((ColorDrawable) Host.app().getResources().getDrawable(UpdateWidgetService.backgroundThemes[theme])).getColor();
        for (int widget : placed) {
            assertEquals(color, ((ColorDrawable) widgets.getViewFor(widget).getBackground()).getColor());
            assertNotNull(((ImageView) widgets.getViewFor(widget).findViewById(R.id.hadis_view)).getDrawable());
        }
    }

    @Test
    public void updateDrawsARandomAyetIntoEveryPlacedWidget() throws Exception {
        Intent update = startedService();
        // assertArrayEquals is order-sensitive, so the update must carry both placed ids in
        // placement order.
        assertArrayEquals(placed, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        run(update);

        int id = prefs.getInt("ayet_id", 0);
        // The test data holds ayets 1 to 22; the default 0 means no id was stored and fails here.
        assertTrue(id >= 1 && id <= 22);
        // The stored widget text must equal the meal of the stored id after cleaning and trimming.
        String meal = Host.app().getTextCleaner().clean(Host.app().getDataStore().getAyet(id).getMeal());
        assertEquals(meal.trim(), prefs.getString("widget_hadis_text", ""));
        for (int widget : placed) {
            ImageView drawn = (ImageView) widgets.getViewFor(widget).findViewById(R.id.hadis_view);
            Bitmap bitmap = ((BitmapDrawable) drawn.getDrawable()).getBitmap();
            assertEquals(Host.app().getResources().getDimensionPixelSize(R.dimen.widget_hadis_view_bitmap_width), bitmap.getWidth());
        }

        // A widget click opens ReadAyetActivity for that single ayet: one page counted "1 / 1"
        // that contains the meal.
        receive("ACTION_WIDGET_CLICKED");
        ReadAyetActivity reader = Host.start(ReadAyetActivity.class, shadowOf(Host.app()).getNextStartedActivity());
        View page = ((ViewGroup) reader.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals("1 / 1", ((TextView) page.findViewById(R.id.count)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.ayet_meal)).getText().toString().contains(meal));
    }

    @Test
    public void shareRefreshAndLogoCyclingFourBackgrounds() {
        run(startedService());
        receive("ACTION_BUTTON_SHARE_CLICKED");
        Intent share = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(prefs.getString("widget_hadis_text", "?")));

        receive("ACTION_BUTTON_UPDATE_CLICKED");
        // A refresh asks for a full update (bg_update false). Its start is read but not run, so
        // the ayet id read next is still the first one.
        assertFalse(startedService().getBooleanExtra("bg_update", true));

        int shown = prefs.getInt("ayet_id", 0);
        // Starting from index 0, four logo clicks step to 1, 2 and 3 and then wrap to 0, which
        // proves there are four backgrounds.
        int[] expected = {1, 2, 3, 0};
        for (int index : expected) {
            receive("ACTION_BUTTON_APP_LOGO_CLICKED");
            assertEquals(index, prefs.getInt("widget_bg_index", -1));
            Intent backgroundOnly = startedService();
            assertTrue(backgroundOnly.getBooleanExtra("bg_update", false));
            run(backgroundOnly);
            // A background-only run leaves ayet_id unchanged.
            assertEquals(shown, prefs.getInt("ayet_id", 0));
            assertShows(index);
        }

        // One more logo click moves to index 1, and the full refresh after it must keep index 1.
        receive("ACTION_BUTTON_APP_LOGO_CLICKED");
        run(startedService());
        receive("ACTION_BUTTON_UPDATE_CLICKED");
        run(startedService());
        assertShows(1);
    }

    @Test
    public void longTextsAreCutToTheirLineLimits() {
        // Running the service gives a created instance on which buildWidgetBitmap can be called
        // directly.
        UpdateWidgetService service = run(startedService());
        StringBuilder longText = new StringBuilder();
        // Thirty newline-ended lines go into both texts, far past the line limits.
        for (int i = 0; i < 30; i++) {
            longText.append("uzun bir meal metninin satırı\n");
        }
        Bitmap bitmap = service.buildWidgetBitmap(longText.toString(), longText.toString());
        // ayet_line_count records more than 10 lines, yet the bitmap keeps the fixed dimension
        // height, so the excess lines are cut.
        assertTrue(prefs.getInt("ayet_line_count", 0) > 10);
        assertEquals(Host.app().getResources().getDimensionPixelSize(R.dimen.widget_hadis_view_bitmap_height), bitmap.getHeight());
    }
}
