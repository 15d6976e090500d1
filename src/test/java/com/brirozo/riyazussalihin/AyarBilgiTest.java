/*
 * Drives the settings screen and the info screen through their rows and buttons under Robolectric,
 * checking texts, stored preferences and the intents each tap starts. Activities are built through
 * Host, and started intents are read back from the shadow rather than launched, so each check sees
 * the intent itself.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.AyarActivity;
import com.brirozo.riyazussalihin.activity.BilgiActivity;
import com.brirozo.riyazussalihin.activity.NotificationsActivity;
import com.brirozo.riyazussalihin.activity.ReadAyetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AyarBilgiTest {

    private static AyarActivity openAyar() {
        return Host.start(AyarActivity.class, Host.intent(AyarActivity.class));
    }

    /**
     * Returns the intent the tap started, or null if none; reading it from the shadow consumes it
     * and the target never runs.
     */
    private static Intent click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void notificationsToggleIsShownAndPersisted() {
        AyarActivity ayar = openAyar();
        // A fresh install shows notifications as on; the row tap flips both the summary and the
        // stored notificationsOn flag.
        assertEquals("Açık", ((TextView) ayar.findViewById(R.id.bildirimler_summary)).getText().toString());
        ayar.findViewById(R.id.row_bildirimler).performClick();
        assertEquals("Kapalı", ((TextView) ayar.findViewById(R.id.bildirimler_summary)).getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(Host.app()).getBoolean("notificationsOn", true));

        // A new activity reads the stored flag back, so the off state survives a restart; the
        // daily notifications row still opens its screen while off.
        AyarActivity again = openAyar();
        assertFalse(((CheckBox) again.findViewById(R.id.bildirimler_checkbox)).isChecked());
        assertEquals("Kapalı", ((TextView) again.findViewById(R.id.bildirimler_summary)).getText().toString());
        assertEquals(NotificationsActivity.class.getName(),
                click(again, R.id.row_gunluk_bildirimler).getComponent().getClassName());
    }

    @Test
    public void continueFromTheSavedSureOrTopicOrSayThereIsNone() throws Exception {
        AyarActivity ayar = openAyar();
        ayar.findViewById(R.id.row_konular_saved).performClick();
        // With nothing saved yet, each row only shows a toast naming the section to open an ayet
        // from first.
        assertEquals("Kaldığın yer bulunamadı. Lütfen en az bir kez Konular bölümünden ayet aç.", ShadowToast.getTextOfLatestToast());
        ayar.findViewById(R.id.row_ayetler_saved).performClick();
        assertEquals("Kaldığın yer bulunamadı. Lütfen en az bir kez Ayetler bölümünden ayet aç.", ShadowToast.getTextOfLatestToast());

        ReadAyetActivity reading = Host.start(ReadAyetActivity.class, Host.intent(ReadAyetActivity.class,
                "sure", Host.stored("Felak"), "konu", Host.stored("Felak"), "referrer", "sure_activity"));
        // Moving one page on in a sure opened from the sure list is what the ayetler row later
        // resumes.
        reading.next(null);

        ayar = openAyar();
        ayar.findViewById(R.id.row_konular_saved).performClick();
        // A sure read leaves no topic place, so the topic row still has nothing to resume.
        assertEquals("Kaldığın yer bulunamadı. Lütfen en az bir kez Konular bölümünden ayet aç.", ShadowToast.getTextOfLatestToast());
        ayar.findViewById(R.id.row_ayetler_saved).performClick();
        ReadAyetActivity reader = (ReadAyetActivity) Host.follow(ayar);
        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        // The resumed reader has Felak's 5 pages and sits on page 1, the page next moved to.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // a sure read after a topic leaves the topic's place alone
        reading = Host.start(ReadAyetActivity.class, Host.intent(ReadAyetActivity.class,
                "konu", Host.stored("Sığınma"), "referrer", "new_konu_activity"));
        ((ViewPager) reading.findViewById(R.id.view_pager)).setCurrentItem(6);
        // Lets the page change be handled before the next activity starts, so the topic place
        // holds page 6.
        Host.nextFrame();
        Host.start(ReadAyetActivity.class, Host.intent(ReadAyetActivity.class,
                "sure", Host.stored("Fatiha"), "konu", Host.stored("Fatiha"), "referrer", "sure_activity"));
        ayar = openAyar();
        ayar.findViewById(R.id.row_konular_saved).performClick();
        reader = (ReadAyetActivity) Host.follow(ayar);
        pager = (ViewPager) reader.findViewById(R.id.view_pager);
        assertEquals(8, pager.getAdapter().getCount());
        // The topic reader returns with Sığınma's 8 pages at page 6 and its title, even though
        // Fatiha was read since.
        assertEquals(6, pager.getCurrentItem());
        assertEquals("Sığınma", reader.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void rateShareAndTextSizes() {
        AyarActivity ayar = openAyar();
        // Rating opens the store listing through a market URI for the app's package.
        assertEquals("market://details?id=com.brirozo.kuranikerim", click(ayar, R.id.row_rate).getDataString());
        Intent share = click(ayar, R.id.row_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the share_text string, one space, then the app's short link.
        assertEquals(ayar.getString(R.string.share_text) + " " + ayar.getString(R.string.app_short_link),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Both size rows are checked the same way; i picks the row, its preference key and the
        // chosen index, 3 for arTextSize and 4 for trTextSize.
        int[] rows = {R.id.row_ar_text_size, R.id.row_tr_text_size};
        String[] keys = {"arTextSize", "trTextSize"};
        for (int i = 0; i < rows.length; i++) {
            ayar.findViewById(rows[i]).performClick();
            MaterialDialog sizes = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(5, sizes.getItems().size());
            // Choosing and confirming stores the index itself, not a size value, e.g. index 3 is
            // stored as 3.
            sizes.setSelectedIndex(3 + i);
            sizes.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals(3 + i, PreferenceManager.getDefaultSharedPreferences(Host.app()).getInt(keys[i], -1));
            ayar.findViewById(rows[i]).performClick();
            // Reopening the dialog preselects the stored index.
            assertEquals(3 + i, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
        }
    }

    @Test
    public void infoPageAboutMailRateDeveloperAndWhatsapp() {
        BilgiActivity bilgi = Host.start(BilgiActivity.class, Host.intent(BilgiActivity.class));
        WebView about = (WebView) bilgi.findViewById(R.id.webView);
        // The about page is loaded at creation, before its button is tapped.
        assertEquals("file:///android_asset/hakkinda.html", shadowOf(about).getLastLoadedUrl());
        bilgi.findViewById(R.id.btn_hakkinda).performClick();
        assertEquals(View.VISIBLE, about.getVisibility());
        assertEquals(View.INVISIBLE, bilgi.findViewById(R.id.buttonsLayout).getVisibility());
        // The first back press hides the about page and brings the buttons back instead of closing
        // the screen.
        bilgi.onBackPressed();
        assertEquals(View.INVISIBLE, about.getVisibility());
        assertEquals(View.VISIBLE, bilgi.findViewById(R.id.buttonsLayout).getVisibility());
        assertFalse(bilgi.isFinishing());

        // The contact button starts an intent that carries the mail intent in EXTRA_INTENT; the
        // recipient in its data URI is checked.
        Intent mail = click(bilgi, R.id.btn_iletisim).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("market://details?id=com.brirozo.kuranikerim", click(bilgi, R.id.btn_puan).getDataString());
        // Only the URI prefix is checked for the developer page.
        assertTrue(click(bilgi, R.id.btn_other_apps).getDataString().startsWith("market://developer?id="));
        Intent whatsapp = click(bilgi, R.id.btn_share_on_whatsapp);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The WhatsApp share targets that package and starts with the share_text_whatsapp string.
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith(bilgi.getString(R.string.share_text_whatsapp)));

        // With the buttons showing, back closes the screen.
        bilgi.onBackPressed();
        assertTrue(bilgi.isFinishing());
    }
}
