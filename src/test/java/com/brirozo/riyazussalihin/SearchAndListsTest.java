/*
 * Checks searching, the five ayet lists and the stored user data behind them. Some tests go
 * through the readers the menu opens, others call DataRepository, UserDataStore and CipherHelper
 * directly. Setup holds background work back, so a test can see the loading dialog before
 * Host.finishBackground lets results arrive. Expected lists hold ayet ids, and the reader shows
 * each id as a sure name and ayet number. The read counts, dates and favourites the tests set are
 * what the list queries sort and filter on.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.MenuActivity;
import com.brirozo.riyazussalihin.activity.ReadAyetActivity;
import com.brirozo.riyazussalihin.data.CipherHelper;
import com.brirozo.riyazussalihin.data.DataRepository;
import com.brirozo.riyazussalihin.model.Ayet;
import com.brirozo.riyazussalihin.text.UserDataStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchAndListsTest {

    private DataRepository data;
    private UserDataStore settings;

    @Before
    public void loadData() {
        Host.holdBackground();
        data = Host.app().getDataStore();
        settings = Host.app().getSettings();
        data.getAyetList();
    }

    /**
     * Reduces ayets to their ids in order, so order and duplicates are compared as well.
     */
    private static List<Integer> ids(List<Ayet> ayets) {
        List<Integer> ids = new ArrayList<>();
        for (Ayet ayet : ayets) {
            ids.add(ayet.getId());
        }
        return ids;
    }

    private static List<Integer> ids(Integer... ids) {
        List<Integer> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(id);
        }
        return list;
    }

    /**
     * Opens a reader as the search frame would, with referrer ayet_ara_dialog and the raw term.
     */
    private static ReadAyetActivity search(String term) {
        return Host.start(ReadAyetActivity.class, Host.intent(ReadAyetActivity.class,
                "referrer", "ayet_ara_dialog", "search_term", term));
    }

    @Test
    public void searchShowsMatchesHighlightedBehindALoadingDialog() {
        // While results are held back the reader shows a loading dialog, and releasing the
        // background work dismisses it.
        ReadAyetActivity reader = search("rab");
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Host.finishBackground();
        assertFalse(loading.isShowing());

        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        // "rab" matches three ayets. The first page's meal has one red span over "Rab", so the
        // match ignores case while the span keeps the text's own casing.
        assertEquals(3, pager.getAdapter().getCount());
        View page = ((ViewGroup) pager).getChildAt(0);
        Spanned meal = (Spanned) ((TextView) page.findViewById(R.id.ayet_meal)).getText();
        ForegroundColorSpan[] marks = meal.getSpans(0, meal.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(Color.RED, marks[0].getForegroundColor());
        assertEquals("Rab", meal.subSequence(meal.getSpanStart(marks[0]), meal.getSpanEnd(marks[0])).toString());
    }

    @Test
    public void searchWithoutResultsOrCancelledCloses() throws Exception {
        // the first search after the start, before any reader has set the shared list
        Field list = ReadAyetActivity.class.getDeclaredField("ayetList");
        Field count = ReadAyetActivity.class.getDeclaredField("ayetCount");
        list.setAccessible(true);
        count.setAccessible(true);
        // ayetList and ayetCount are static, so null and 0 return the reader to its state before
        // any list was set.
        list.set(null, null);
        count.setInt(null, 0);
        // Cancelling the loading dialog before any list exists, then pausing, stopping and
        // destroying the reader, must go through without an error.
        ActivityController<ReadAyetActivity> first = Robolectric.buildActivity(ReadAyetActivity.class,
                Host.intent(ReadAyetActivity.class, "referrer", "ayet_ara_dialog", "search_term", "rab")).setup();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        first.pause().stop().destroy();

        // "oruç" matches nothing, so once the background work runs the reader toasts and finishes.
        ReadAyetActivity reader = search("oruç");
        Host.finishBackground();
        assertEquals("Sonuç bulunamadı. Başka kelimeler deneyebilirsiniz.", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());

        // A cancelled search finishes at once, and results that arrive afterwards do not bring the
        // loading dialog back.
        reader = search("rab");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(reader.isFinishing());
        Host.finishBackground();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchTermsSplitOnSpacesFirstThenCommasAndMatchOnce() {
        // Results come in id order, and the pieces are matched separately and merged. haset gives
        // [16] and rab gives [2, 12, 17], so "haset rab", "haset,rab" and "haset, RAB" all give
        // [2, 12, 16, 17].
        assertEquals(ids(16), ids(data.searchAyets("haset")));
        assertEquals(ids(2, 12, 16, 17), ids(data.searchAyets("haset rab")));
        assertEquals(ids(2, 12, 16, 17), ids(data.searchAyets("haset,rab")));
        assertEquals(ids(2, 12, 16, 17), ids(data.searchAyets("haset, RAB")));
        // ayets 12 and 17 match both pieces and still come once each
        assertEquals(ids(2, 12, 17), ids(data.searchAyets("sığınırım rab")));
        // When no piece matches the result is an empty list, not null, since ids would fail on
        // null.
        assertEquals(ids(), ids(data.searchAyets("oruç namaz")));
    }

    @Test
    public void listsFollowTheUserData() {
        settings.setReadCount(1, 2);
        settings.setReadCount(3, 5);
        settings.setReadCount(5, 1);
        settings.setLastDate(1, "15.06.2025 12:00");
        settings.setLastDate(3, "31.12.2025 23:59");
        settings.setLastDate(5, "01.01.2026 00:01");
        settings.setFavorite(7, 1);
        settings.setFavorite(2, 1);

        // Recent sorts newest first, reading dates as day.month.year: 01.01.2026 beats 31.12.2025,
        // which a plain string comparison would rank last.
        assertEquals(ids(5, 3, 1), ids(data.getRecentAyets()));
        // Most-read sorts by count, so counts 5, 2 and 1 give ids 3, 1 and 5.
        assertEquals(ids(3, 1, 5), ids(data.getReadAyets()));
        // Marked ayets come in id order, not in the order they were set.
        assertEquals(ids(2, 7), ids(data.getMarkedAyets()));
        List<Integer> unread = ids(data.getUnreadAyets());
        assertEquals(19, unread.size());
        assertFalse(unread.contains(1) || unread.contains(3) || unread.contains(5));
        // The random list has 40 entries, more than the 22 ayets, so some ids recur.
        assertEquals(40, data.getRandomAyets().size());
    }

    @Test
    public void readCountsDatesAndFavouritesSurviveANewStore() {
        settings.setReadCount(4, 3);
        settings.setLastDate(4, "02.03.2026 08:15");
        settings.setFavorite(4, 1);

        // A second store on the same app, initialised for 22 ayets, reads back what the first
        // wrote; an unset date reads as "empty" and an unset favourite as 0.
        UserDataStore reopened = new UserDataStore(Host.app());
        reopened.initializeUserData(22);
        assertEquals(3, reopened.getReadCount(4));
        assertEquals("02.03.2026 08:15", reopened.getLastDate(4));
        assertEquals("empty", reopened.getLastDate(5));
        assertEquals(1, reopened.getFavorite(4));
        assertEquals(0, reopened.getFavorite(5));
    }

    @Test
    public void storedTextReadsBackAndOtherTextIsNoCiphertext() {
        CipherHelper cipher = Host.app().getTextCleaner();
        // encrypt must change the text and decrypt must restore it. decrypt answers null both for
        // plain text and for a ciphertext cut short by four characters.
        String stored = cipher.encrypt("Hesap gününün tek hâkimi");
        assertNotEquals("Hesap gününün tek hâkimi", stored);
        assertEquals("Hesap gününün tek hâkimi", cipher.decrypt(stored));
        assertEquals("Fatiha", cipher.clean(data.getAyet(1).getIsim()));
        assertNull(cipher.decrypt("Fatiha"));
        assertNull(cipher.decrypt(stored.substring(4)));
    }

    @Test
    public void listButtonsOpenTheirListsAndAnEmptyListCloses() throws Exception {
        MenuActivity menu = Host.start(MenuActivity.class, Host.intent(MenuActivity.class));
        menu.findViewById(R.id.hadisListele).performClick();
        // No favourites exist yet, so the selected list opens a reader that toasts and finishes at
        // once, counting nothing.
        menu.findViewById(R.id.dialog_btn_secilen_ayetler).performClick();
        ReadAyetActivity reader = (ReadAyetActivity) Host.follow(menu);
        assertEquals("Ayet bulunamadı.", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());

        settings.setFavorite(9, 1);
        settings.setReadCount(20, 4);
        settings.setLastDate(20, "01.01.2026 10:00");
        settings.setReadCount(8, 1);
        settings.setLastDate(8, "02.01.2026 10:00");
        // each reader counts a read of the ayet it shows first
        int[] buttons = {R.id.dialog_btn_son_okunan_ayetler, R.id.dialog_btn_en_cok_okunan_ayetler,
                R.id.dialog_btn_okunmayan_ayetler, R.id.dialog_btn_secilen_ayetler, R.id.dialog_btn_kirk_ayet};
        // Recent gives 8, the newest, then 20, and that reader counts ayet 8 again, to 2.
        // Most-read still starts with 20, which has 4 reads. Unread is the 22 ayets minus 8 and
        // 20, starting at ayet 1. Selected holds only 9. The forty list has no fixed first ayet,
        // so it is not checked.
        int[] pages = {2, 2, 20, 1, 40};
        String[] first = {"İhlas Suresi Ayet 1", "Nas Suresi Ayet 4", "Fatiha Suresi Ayet 1", "İhlas Suresi Ayet 2", null};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            reader = (ReadAyetActivity) Host.follow(menu);
            ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
            assertEquals(pages[i], pager.getAdapter().getCount());
            if (first[i] != null) {
                View page = ((ViewGroup) pager).getChildAt(0);
                assertTrue(first[i], ((TextView) page.findViewById(R.id.sure)).getText().toString().endsWith(first[i]));
            }
        }
    }
}
