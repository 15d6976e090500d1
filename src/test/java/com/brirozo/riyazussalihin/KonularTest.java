/*
 * Checks the topic lists, the main one with all topics and the one for a single sure, by reading
 * row texts from their views, tapping rows with real touch events and counting reader pages.
 * Background work is held in every test; openTopics releases it right after starting the main
 * list.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.KonularActivity;
import com.brirozo.riyazussalihin.activity.NewKonularActivity;
import com.brirozo.riyazussalihin.activity.ReadAyetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KonularTest {

    @Before
    public void holdBackground() {
        // Runs before each test, so every AsyncTask started afterwards waits for finishBackground.
        Host.holdBackground();
    }

    private NewKonularActivity openTopics() {
        NewKonularActivity konular = Host.start(NewKonularActivity.class, Host.intent(NewKonularActivity.class, "referrer", "menu"));
        Host.finishBackground();
        return konular;
    }

    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        // Lays rows out first; findViewHolderForAdapterPosition gives null for rows not yet laid
        // out.
        Host.nextFrame();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row becomes "title count;", e.g. "Dua 3 Ayet;".
            rows.append(((TextView) row.findViewById(R.id.sure_title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.sure_ayet_count)).getText()).append(';');
        }
        return rows.toString();
    }

    private static int pages(android.app.Activity reader) {
        return ((ViewPager) reader.findViewById(R.id.view_pager)).getAdapter().getCount();
    }

    @Test
    public void topicsAreSortedByAyetCountAndATapOpensTheirAyets() throws Exception {
        NewKonularActivity konular = openTopics();
        RecyclerView list = (RecyclerView) konular.findViewById(R.id.recycler_view);
        // Rows run from most to fewest ayets.
        assertEquals("Sığınma 8 Ayet;Tevhid 7 Ayet;Hamd 4 Ayet;Dua 3 Ayet;", rows(list));

        Host.tapRow(list, 1);
        // Row 1 is Tevhid, so its reader has 7 pages.
        assertEquals(7, pages(Host.follow(konular)));

        // The query filters the same list in place; "ham" leaves only Hamd.
        konular.onQueryTextChange("ham");
        assertEquals("Hamd 4 Ayet;", rows(list));
    }

    @Test
    public void bookmarkOverlayResumesTheSavedTopic() throws Exception {
        // With no saved topic the resume overlay stays hidden.
        assertEquals(View.INVISIBLE, openTopics().findViewById(R.id.frameBookmarkDialog).getVisibility());

        // commit writes synchronously, so the next activity sees the saved topic and index.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString("saved_konu", "Dua").putInt("saved_konular_ayet_index", 2).commit();
        NewKonularActivity konular = openTopics();
        assertEquals(View.VISIBLE, konular.findViewById(R.id.frameBookmarkDialog).getVisibility());
        konular.goBookmark(null);
        ReadAyetActivity reader = (ReadAyetActivity) Host.follow(konular);
        ViewPager pager = (ViewPager) reader.findViewById(R.id.view_pager);
        // Dua's 3 pages, opened at the saved index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        reader.prev(null);
        // Going back one page stores the new index, 2 - 1 = 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(Host.app()).getInt("saved_konular_ayet_index", -1));
    }

    @Test
    public void topicsOfTheGivenSureOpenTheirAyetsInTheReader() throws Exception {
        KonularActivity konular = Host.start(KonularActivity.class,
                Host.intent(KonularActivity.class, "fasil", Host.stored("Nas")));
        RecyclerView list = (RecyclerView) konular.findViewById(R.id.recycler_view);
        // Only the given sure's topics are listed, with counts limited to that sure, e.g. Tevhid 3
        // here against 7 in the main list.
        assertEquals("Tevhid 3 Ayet;Sığınma 3 Ayet;", rows(list));

        Host.tapRow(list, 1);
        // Row 1 is Sığınma, whose 3 ayets in this sure become 3 reader pages.
        assertEquals(3, pages(Host.follow(konular)));

        konular.onQueryTextChange("tev");
        assertEquals("Tevhid 3 Ayet;", rows(list));
        // the main topic list keeps all topics
        assertEquals("Sığınma 8 Ayet;Tevhid 7 Ayet;Hamd 4 Ayet;Dua 3 Ayet;",
                rows((RecyclerView) openTopics().findViewById(R.id.recycler_view)));
    }
}
