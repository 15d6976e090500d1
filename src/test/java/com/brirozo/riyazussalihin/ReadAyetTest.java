/*
 * Checks the ayet reader when it is started with the extras other screens send: a sure name, a
 * topic, a search term or a notification's ayet index, each with a referrer. The reader shows one
 * page per ayet in a horizontal ViewPager, or a vertical one in stream mode. It counts and dates
 * reads in the UserDataStore and saves its position in the default shared preferences, and the
 * tests follow that state through next, prev, swipes and recreation. Other tests drive favourites,
 * sharing and copying, go-to-ayet, text sizes, tabs and the view mode through the activity's
 * public handlers and RoboMenuItem.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.AyarActivity;
import com.brirozo.riyazussalihin.activity.ReadAyetActivity;
import com.brirozo.riyazussalihin.text.UserDataStore;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadAyetTest {

    /**
     * Opens a sure the way the sure list does: the sure and konu extras both carry the Host.stored
     * form of the name, with referrer sure_activity.
     */
    private static Intent sureIntent(String sure) {
        return Host.intent(ReadAyetActivity.class,
                "sure", Host.stored(sure), "konu", Host.stored(sure), "referrer", "sure_activity");
    }

    private static ReadAyetActivity readSure(String sure) {
        return Host.start(ReadAyetActivity.class, sureIntent(sure));
    }

    private static ViewPager pager(ReadAyetActivity reader) {
        return (ViewPager) reader.findViewById(R.id.view_pager);
    }

    /** The shown page of the horizontal pager. */
    private static View page(ReadAyetActivity reader) {
        return page(reader, pager(reader).getCurrentItem());
    }

    /**
     * Finds the page for an adapter position by its count label, because the pager holds only the
     * pages it keeps and their child order need not follow position. The prefix keeps the
     * separator, so position 0 looks for "1 / ", which "11 / 20" does not match. A position the
     * pager does not hold fails the test.
     */
    private static View page(ReadAyetActivity reader, int position) {
        Host.nextFrame();
        ViewGroup pager = pager(reader);
        String count = (position + 1) + " / ";
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.count).startsWith(count)) {
                return page;
            }
        }
        throw new AssertionError("no page " + count);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * getPrimaryClip is null until something is copied, so calling this first throws.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void pagesCountReadsSavePositionAndMoveWithPrevNext() {
        ReadAyetActivity reader = readSure("Fatiha");
        UserDataStore settings = Host.app().getSettings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
        // Fatiha gives seven pages, and opening it counts a read of ayet 1 alone; the bilgi line
        // of that page already includes this read.
        assertEquals(7, pager(reader).getAdapter().getCount());
        assertEquals("Fatiha Suresi", reader.getSupportActionBar().getTitle().toString());
        View page = page(reader);
        assertEquals("1 / 7", text(page, R.id.count));
        assertTrue(text(page, R.id.ayet_meal).contains("Merhameti bol"));
        assertTrue(text(page, R.id.sure).endsWith("Fatiha Suresi Ayet 1"));
        assertEquals(1, settings.getReadCount(1));
        assertTrue(settings.getLastDate(1).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        assertEquals("Bilgi : Bu ayeti daha önce 1 kez, en son " + settings.getLastDate(1) + " tarihinde okudunuz.",
                text(page, R.id.bilgi));
        // The neighbouring page is built but not counted, so ayet 2 still reports a first reading.
        assertEquals("Bilgi : Bu ayet ilk kez okundu.", text(page(reader, 1), R.id.bilgi));

        // next moves to index 1, saves that index with the sure name, and counts ayet 2 but not
        // ayet 3.
        reader.next(null);
        assertEquals(1, pager(reader).getCurrentItem());
        assertEquals(1, prefs.getInt("saved_sureler_ayet_index", -1));
        assertEquals("Fatiha", prefs.getString("saved_sure", ""));
        assertEquals(1, settings.getReadCount(2));
        assertEquals(0, settings.getReadCount(3));
        // The first prev returns to index 0 and counts ayet 1 again, 2 in all. The second finds no
        // earlier page and adds nothing.
        reader.prev(null);
        reader.prev(null);
        assertEquals(0, pager(reader).getCurrentItem());
        assertEquals(2, settings.getReadCount(1));

        // a swipe moves only the pager shown; the next step counts the ayet it then shows, once
        pager(reader).setCurrentItem(2);
        // From index 2, next lands on 3: ayet 4 gets its first count, ayet 2 stays at 1 and the
        // saved index becomes 3.
        reader.next(null);
        assertEquals(1, settings.getReadCount(2));
        assertEquals(1, settings.getReadCount(4));
        assertEquals(3, prefs.getInt("saved_sureler_ayet_index", -1));
    }

    @Test
    public void storedReadCountsStayWhenNoFavouriteWasStored() {
        // A stored read-count list of 22 zeros with 3 for ayet 1, and no favourite data at all.
        List<Integer> counts = new ArrayList<>(Collections.nCopies(22, 0));
        counts.set(0, 3);
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString("ayet_okunma_user_data", counts.toString()).commit();
        readSure("Fatiha");
        // Opening Fatiha adds its read to the stored 3, giving 4. The missing favourite data reads
        // as 0 and leaves the counts alone.
        assertEquals(4, Host.app().getSettings().getReadCount(1));
        assertEquals(0, Host.app().getSettings().getFavorite(1));
    }

    @Test
    public void recreatedReaderKeepsItsPageAndLongPressShowsTheAyetId() {
        // setup runs the activity up to resume; two nexts leave the pager at index 2 before
        // recreate builds a new instance.
        ActivityController<ReadAyetActivity> controller = Robolectric.buildActivity(ReadAyetActivity.class, sureIntent("Fatiha")).setup();
        controller.get().next(null);
        controller.get().next(null);
        controller.recreate();
        Host.nextFrame();
        // controller.get() now returns the recreated activity, which reopens on index 2 and shows
        // "3 / 7".
        ReadAyetActivity reader = controller.get();
        assertEquals(2, pager(reader).getCurrentItem());
        assertEquals("3 / 7", text(page(reader), R.id.count));

        // The count label inside the scroll view consumes a long press and toasts the ayet's id;
        // Fatiha ayet 3 has id 3.
        assertTrue(reader.findViewById(R.id.scrollView).findViewById(R.id.count).performLongClick());
        assertEquals("Hadis id : 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewModeToggleIsPersisted() {
        ReadAyetActivity reader = readSure("İhlas");
        // action_view switches between VIEW_ARRAY and VIEW_STREAM, stores the new mode under
        // "view" and swaps which pager is visible.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_view));
        assertEquals(ReadAyetActivity.VIEW_STREAM, PreferenceManager.getDefaultSharedPreferences(Host.app()).getInt("view", -1));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.vertical_view_pager).getVisibility());
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.view_pager).getVisibility());

        // A fresh reader picks up the stored mode and opens in the vertical pager; toggling there
        // switches back and stores VIEW_ARRAY.
        ReadAyetActivity again = readSure("İhlas");
        assertEquals(View.VISIBLE, again.findViewById(R.id.vertical_view_pager).getVisibility());
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_view));
        assertEquals(View.VISIBLE, again.findViewById(R.id.view_pager).getVisibility());
        assertEquals(ReadAyetActivity.VIEW_ARRAY, PreferenceManager.getDefaultSharedPreferences(Host.app()).getInt("view", -1));
    }

    @Test
    public void favouriteFromFabAndMenu() {
        ReadAyetActivity reader = readSure("Nas");
        // Nas opens on ayet id 17. The fab sets its favourite flag to 1, confirms with a toast and
        // relabels itself for removal.
        reader.fabFavorilereEkle(null);
        assertEquals(1, Host.app().getSettings().getFavorite(17));
        assertEquals("Ayet Seçilenler listesine eklendi.", ShadowToast.getTextOfLatestToast());
        FloatingActionButton fab = (FloatingActionButton) reader.findViewById(R.id.menu_item_favorilere_ekle);
        assertEquals(reader.getString(R.string.remove_from_favourites), fab.getLabelText());

        // The menu item toggles the same flag, so it undoes the fab's addition.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_favourite));
        assertEquals(0, Host.app().getSettings().getFavorite(17));
        assertEquals("Ayet Seçilenler listesinden kaldırıldı.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndCopyPutTheTextsOnTheClipboard() {
        ReadAyetActivity reader = readSure("Felak");
        // Sharing sends ACTION_SEND with the page text and also copies that same text to the
        // clipboard with a toast.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Sabahın aydınlığını yaratan Rabbe sığınırım"));
        assertTrue(text.contains("Felak Suresi Ayet 1"));
        assertEquals(text, clipboard());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ayet metni kopyalandı."));

        // Each copy action puts one part on the clipboard: the Arabic with its verse mark, the
        // meal with its source line, or the cleaned tefsir of ayet 12, which is Felak ayet 1.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy_arapca));
        assertTrue(clipboard().contains("﴿١﴾"));
        assertEquals("Arapça metin kopyalandı.", ShadowToast.getTextOfLatestToast());
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy_hadis));
        assertTrue(clipboard().contains("Rabbe sığınırım"));
        assertTrue(clipboard().contains("Kaynak : Felak Suresi, Ayet 1, Sayfa 604, Sure No 113, Cüz 30"));
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy_aciklama));
        assertTrue(clipboard().startsWith(Host.app().getTextCleaner().clean(Host.app().getDataStore().getAyet(12).getTefsir())));
        assertEquals("Açıklama kopyalandı.", ShadowToast.getTextOfLatestToast());

        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(AyarActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goToAyetFabOnlyForSureListsAndWithinTheList() {
        ReadAyetActivity reader = readSure("Fatiha");
        assertNotEquals(View.GONE, reader.findViewById(R.id.menu_item_ayete_git).getVisibility());
        // The go-to dialog takes a 1-based ayet number, so "5" moves the pager to index 4.
        reader.fabAyeteGit(null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("5");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(4, pager(reader).getCurrentItem());
        assertEquals("5 / 7", text(page(reader), R.id.count));

        reader.fabAyeteGit(null);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 8 is past the seventh ayet, so the pager stays at index 4 and a range warning is
        // toasted.
        dialog.getInputEditText().setText("8");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(4, pager(reader).getCurrentItem());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ayet numarası 0 dan büyük"));

        // A topic list from new_konu_activity hides the go-to fab, and the title is the konu extra
        // as sent.
        ReadAyetActivity byTopic = Host.start(ReadAyetActivity.class, Host.intent(ReadAyetActivity.class,
                "konu", Host.stored("Dua"), "referrer", "new_konu_activity"));
        assertEquals(View.GONE, byTopic.findViewById(R.id.menu_item_ayete_git).getVisibility());
        assertEquals("Dua", byTopic.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void textSizesAndTabsApplyToThePages() {
        // trTextSize 4 scales the meal's base 16 to 25.6 (16 × 1.6), and arTextSize 2 scales the
        // Arabic's base 32 to 38.4 (32 × 1.2).
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putInt("trTextSize", 4).putInt("arTextSize", 2).commit();
        ReadAyetActivity reader = readSure("Nas");
        View page = page(reader);
        assertEquals(16 * 1.6f, ((TextView) page.findViewById(R.id.ayet_meal)).getTextSize(), 0.01f);
        assertEquals(32 * 1.2f, ((TextView) page.findViewById(R.id.hadisArapca)).getTextSize(), 0.01f);

        // Each tab button shows its own layout on the page. sa shows the Arabic and hides the meal
        // content. aciklama shows the tefsir under a heading. btn_ravi shows the cleaned nuzul of
        // ayet 17.
        page.findViewById(R.id.sa).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.hadisArapcaLayout).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.hadisContent).getVisibility());
        assertTrue(text(page, R.id.hadisArapca).endsWith("﴿١﴾"));
        page.findViewById(R.id.aciklama).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.hadisAciklamaLayout).getVisibility());
        assertTrue(text(page, R.id.hadisAciklama).startsWith("Tefsir : \n"));
        page.findViewById(R.id.btn_ravi).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.hadisSahabeLayout).getVisibility());
        assertEquals("Nuzul : \n" + Host.app().getTextCleaner().clean(Host.app().getDataStore().getAyet(17).getNuzul()),
                text(page, R.id.hadisSahabe));

        // pages built from now on open on the last chosen tab
        reader.next(null);
        // Two steps are needed because the page at index 1 was already built as a neighbour before
        // the tab was chosen, so index 2 is the first page built afterwards.
        reader.next(null);
        assertEquals(View.VISIBLE, page(reader).findViewById(R.id.hadisSahabeLayout).getVisibility());
        // tr brings the meal content back on the current page.
        page(reader).findViewById(R.id.tr).performClick();
        assertEquals(View.VISIBLE, page(reader).findViewById(R.id.hadisContent).getVisibility());
    }

    @Test
    public void notificationOpensTheAyetWithThatId() {
        // An empty konu with hadisIndex 9 gives a single-page reader for ayet id 9, İhlas Suresi
        // Ayet 2.
        ReadAyetActivity reader = Host.start(ReadAyetActivity.class, Host.intent(ReadAyetActivity.class,
                "konu", "", "referrer", "notifications").putExtra("hadisIndex", 9));
        assertEquals(1, pager(reader).getAdapter().getCount());
        assertTrue(text(page(reader), R.id.sure).endsWith("İhlas Suresi Ayet 2"));
    }
}
