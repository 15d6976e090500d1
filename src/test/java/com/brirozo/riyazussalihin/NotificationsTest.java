/*
 * Checks how the stored-messages screen lists, tints and opens messages, and when the push service
 * posts a notification. Before each test, five messages go into the default shared preferences
 * with their fields joined by "_x_", and only some of them are well-formed. Rows are reached
 * through the RecyclerView's view holders, and dialogs and started activities through Robolectric
 * shadows. The last test builds the notification extender service directly and counts what the
 * NotificationManager holds.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.NotificationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private SharedPreferences prefs;

    @Before
    public void storeMessages() {
        prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
        // A listed entry has five parts with text in the last one. onemli and sabah qualify, even
        // though sabah's second part is empty. ogle has two parts, ikindi's last part is empty and
        // aksam has six, so those three are left out.
        prefs.edit()
                .putString("onemli", "Duyuru_x_-1_x_1_x_5_x_Bugün önemli bir duyuru var.")
                .putString("sabah", "Ayet_x__x_35_x_9_x_Sabah ayeti")
                .putString("ogle", "eksik_x_parça")
                .putString("ikindi", "Ayet_x_1_x_2_x_12_x_")
                .putString("aksam", "Ayet_x_1_x_2_x_20_x_Akşam_x_fazla")
                .commit();
    }

    /**
     * Works only for positions the RecyclerView has already bound; an unbound position gives a
     * null holder and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the colour of the row's item_bg background, which must be a ColorDrawable for the cast
     * to hold.
     */
    private static int tint(View row) {
        return ((ColorDrawable) row.findViewById(R.id.item_bg).getBackground()).getColor();
    }

    /**
     * Resolves the colour that a tint drawable carries, so rows are compared with the resource and
     * not with a literal.
     */
    private static int color(int drawable) {
        return ((ColorDrawable) Host.app().getResources().getDrawable(drawable)).getColor();
    }

    @Test
    public void onlyFivePartMessagesAreListedEachTintedByItsTime() {
        NotificationsActivity messages = Host.start(NotificationsActivity.class, Host.intent(NotificationsActivity.class));
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recycler_view);
        // Of the five entries only onemli and sabah survive, in that order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bugün önemli bir duyuru var.", ((TextView) row(list, 0).findViewById(R.id.message)).getText().toString());
        assertEquals("Sabah ayeti", ((TextView) row(list, 1).findViewById(R.id.message)).getText().toString());
        // Each row takes the background belonging to its key, and the drawables for onemli and
        // sabah must differ.
        assertEquals(color(R.drawable.message_list_item_bg_onemli), tint(row(list, 0)));
        assertEquals(color(R.drawable.message_list_item_bg_sabah), tint(row(list, 1)));
        assertNotEquals(tint(row(list, 0)), tint(row(list, 1)));
    }

    @Test
    public void importantMessageOpensADialogAndOthersTheirAyet() throws Exception {
        NotificationsActivity messages = Host.start(NotificationsActivity.class, Host.intent(NotificationsActivity.class));
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recycler_view);
        // The important row opens a dialog with a title, the text and an agree button, not a
        // reader.
        Host.tapRow(list, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Önemli", dialog.getTitleView().getText().toString());
        assertEquals("Bugün önemli bir duyuru var.", dialog.getContentView().getText().toString());
        assertEquals(messages.getString(R.string.agree), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());

        // The sabah row opens a one-page reader. The ayet it shows matches the entry's fourth
        // part, 9, the id that ReadAyetTest also opens as İhlas Suresi Ayet 2.
        Host.tapRow(list, 1);
        ViewPager pager = (ViewPager) Host.follow(messages).findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        View page = ((ViewGroup) pager).getChildAt(0);
        assertTrue(((TextView) page.findViewById(R.id.sure)).getText().toString().endsWith("İhlas Suresi Ayet 2"));
    }

    @Test
    public void storedLinkAddsALinkButton() {
        // A stored launchUrl turns the dialog's positive button into an open-link button that
        // fires ACTION_VIEW with the URL unchanged.
        prefs.edit().putString("launchUrl", "https://example.com/duyuru").commit();
        NotificationsActivity messages = Host.start(NotificationsActivity.class,
                Host.intent(NotificationsActivity.class).putExtra("openMessageDialog", true));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Önemli", dialog.getTitleView().getText().toString());
        assertEquals(messages.getString(R.string.open_link), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent link = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/duyuru", link.getDataString());

        // a link that no installed app opens leaves the screen as it is
        prefs.edit().putString("launchUrl", "duyuru sayfası").commit();
        // checkActivities(true) makes Robolectric throw when no activity resolves a started
        // intent, as a device would.
        shadowOf(Host.app()).checkActivities(true);
        messages = Host.start(NotificationsActivity.class,
                Host.intent(NotificationsActivity.class).putExtra("openMessageDialog", true));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(messages.isFinishing());
    }

    @Test
    public void openingTheMessageDialogWithNoStoredMessageShowsAnEmptyList() {
        // With nothing stored, the openMessageDialog flag shows no dialog and the list stays
        // empty.
        prefs.edit().clear().commit();
        NotificationsActivity messages = Host.start(NotificationsActivity.class,
                Host.intent(NotificationsActivity.class).putExtra("openMessageDialog", true));
        assertEquals(0, ((RecyclerView) messages.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushIsPostedOnlyWhileNotificationsAreOn() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent(Host.app(), RiyazusSalihinNotificationExtender.class)
                .putExtra("title", "Sabah").putExtra("body", "Günün ayeti");
        // No notificationsOn key is stored yet, so the first push is posted with its body as the
        // content text.
        Robolectric.buildService(RiyazusSalihinNotificationExtender.class, push).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Günün ayeti", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());

        // With notificationsOn set to false, the second start posts nothing and the count stays at
        // one.
        prefs.edit().putBoolean("notificationsOn", false).commit();
        Robolectric.buildService(RiyazusSalihinNotificationExtender.class, push).create().startCommand(0, 2);
        assertEquals(1, shadowOf(manager).size());
        assertNull(shadowOf(manager).getNotification(2));
    }
}
