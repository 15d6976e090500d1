/*
 * Robolectric tests of SurelerActivity, the sure list: it loads sures behind a progress dialog,
 * filters them by title, opens a reader at a chosen ayet and offers a bookmark overlay. Background
 * work is held before each test and released by Host.finishBackground, so one test can see the
 * loading state before data arrives, while open() releases it at once for tests that only need the
 * loaded list. Rows are reached through the RecyclerView's view holders, and Host.follow gives the
 * activity that the list started, so its ViewPager can be checked.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.SurelerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurelerTest {

    @Before
    public void holdBackground() {
        Host.holdBackground();
    }

    /**
     * The referrer says where the list was opened from; the bookmark test shows that only "menu"
     * lets the overlay appear.
     */
    private SurelerActivity open(String referrer) {
        SurelerActivity sureler = Host.start(SurelerActivity.class, Host.intent(SurelerActivity.class, "referrer", referrer));
        Host.finishBackground();
        return sureler;
    }

    private static View row(SurelerActivity sureler, int position) {
        RecyclerView list = (RecyclerView) sureler.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a position with no bound view, and this
        // line would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsSuresBehindASpinnerAndOpensTheTappedOne() throws Exception {
        SurelerActivity sureler = Host.start(SurelerActivity.class, Host.intent(SurelerActivity.class, "referrer", "menu"));
        // The latest dialog is the loading spinner. It must be showing while background work is
        // held and gone once that work finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Host.finishBackground();
        assertFalse(loading.isShowing());

        RecyclerView list = (RecyclerView) sureler.findViewById(R.id.recycler_view);
        // The test data holds four sures, and each row shows its count as "<n> Ayet".
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("FATIHA SURESİ", text(row(sureler, 0), R.id.sure_title));
        assertEquals("7 Ayet", text(row(sureler, 0), R.id.sure_ayet_count));
        assertEquals("6 Ayet", text(row(sureler, 3), R.id.sure_ayet_count));

        // Tapping the third sure opens the reader, which has one page per ayet, so five pages
        // means that sure has five ayets.
        row(sureler, 2).findViewById(R.id.item).performClick();
        View reader = Host.follow(sureler).findViewById(R.id.view_pager);
        assertEquals(5, ((ViewPager) reader).getAdapter().getCount());
    }

    @Test
    public void searchFilterKeepsMatchingTitles() {
        SurelerActivity sureler = open("menu");
        RecyclerView list = (RecyclerView) sureler.findViewById(R.id.recycler_view);
        // Calls the query listener directly rather than typing into a SearchView, and the adapter
        // count is checked straight after each call.
        sureler.onQueryTextChange("fel");
        assertEquals(1, list.getAdapter().getItemCount());
        sureler.onQueryTextChange("");
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /**
     * Opens the go-to-ayet dialog from row 0 (Fatiha, 7 ayets), types the input and presses the
     * positive button.
     */
    private MaterialDialog goToAyet(SurelerActivity sureler, String input) {
        row(sureler, 0).findViewById(R.id.search).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void goToAyetOpensTheReaderAtThatAyetWithinOneToCount() throws Exception {
        SurelerActivity sureler = open("menu");
        goToAyet(sureler, "7");
        ViewPager pager = (ViewPager) Host.follow(sureler).findViewById(R.id.view_pager);
        // Input 7 lands on pager index 6, because ayet numbers start at 1 and pages start at 0.
        assertEquals(6, pager.getCurrentItem());

        // 0 and 8 fall outside 1..7 and "yedi" is not a number, so each must start nothing and
        // show the range toast instead.
        for (String wrong : new String[] {"0", "8", "yedi"}) {
            // The reset makes the toast check read this input's toast, not one left from the
            // previous pass.
            ShadowToast.reset();
            goToAyet(sureler, wrong);
            // getNextStartedActivity removes what it returns, so each pass sees only the starts
            // made since the last read.
            assertNull(wrong, shadowOf(sureler).getNextStartedActivity());
            assertTrue(wrong, ShadowToast.getTextOfLatestToast().startsWith("Ayet numarası 0 dan büyük"));
        }
    }

    @Test
    public void bookmarkOverlayOnlyForASavedSureAndNotFromReading() throws Exception {
        assertEquals(View.INVISIBLE, open("menu").findViewById(R.id.frameBookmarkDialog).getVisibility());

        // commit() writes synchronously, so the activities opened next already see Fatiha saved at
        // ayet index 3.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString("saved_sure", "Fatiha").putInt("saved_sureler_ayet_index", 3).commit();
        // When the list is opened from "reading", the overlay stays hidden even with a bookmark
        // saved.
        assertEquals(View.INVISIBLE, open("reading").findViewById(R.id.frameBookmarkDialog).getVisibility());

        SurelerActivity sureler = open("menu");
        assertEquals(View.VISIBLE, sureler.findViewById(R.id.frameBookmarkDialog).getVisibility());
        // The go button hides the overlay and opens the reader at the saved index: page 3 of
        // Fatiha's 7.
        sureler.findViewById(R.id.bookmark_dialog_btn_go).performClick();
        assertEquals(View.INVISIBLE, sureler.findViewById(R.id.frameBookmarkDialog).getVisibility());
        ViewPager pager = (ViewPager) Host.follow(sureler).findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(7, pager.getAdapter().getCount());
    }
}
