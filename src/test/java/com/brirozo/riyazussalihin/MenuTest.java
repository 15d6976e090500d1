/*
 * Checks that the main menu opens the right screens and sends the right extras. Each test taps
 * views on a fresh MenuActivity and reads the intent it starts from the Robolectric shadow. The
 * search and list features are tested in two forms: frames inside the layout that swap visibility
 * with the main frame, and MaterialDialog versions shown by hadisAra and hadisListele. Back
 * presses close the open frame before they finish the menu.
 */
package com.brirozo.riyazussalihin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.AyarActivity;
import com.brirozo.riyazussalihin.activity.BilgiActivity;
import com.brirozo.riyazussalihin.activity.MenuActivity;
import com.brirozo.riyazussalihin.activity.NewKonularActivity;
import com.brirozo.riyazussalihin.activity.ReadAyetActivity;
import com.brirozo.riyazussalihin.activity.SurelerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private MenuActivity menu;

    @Before
    public void openMenu() {
        // Every test starts from a freshly created menu, so frames opened in one test do not carry
        // into the next.
        menu = Host.start(MenuActivity.class, Host.intent(MenuActivity.class));
    }

    /**
     * Clicks the view with this id and returns the intent of the next activity the menu started,
     * or null when the click started none; the empty-search check relies on that null.
     */
    private Intent click(int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private int visibility(int id) {
        return menu.findViewById(id).getVisibility();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        assertOpens(AyarActivity.class, click(R.id.ayar));
        assertOpens(BilgiActivity.class, click(R.id.bilgi));
        assertOpens(SurelerActivity.class, click(R.id.konular));
        assertOpens(NewKonularActivity.class, click(R.id.raviler));
    }

    @Test
    public void searchFrameSendsTheTermOrWarnsWhenEmpty() {
        // hadisAra swaps the main frame for the search frame, and the two visibilities flip
        // together.
        menu.findViewById(R.id.hadisAra).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.frameAyetAraDialog));
        assertEquals(View.INVISIBLE, visibility(R.id.frame));
        EditText keywords = (EditText) menu.findViewById(R.id.search_keywords);
        // Leading and trailing spaces are dropped from the sent term while the inner space stays:
        // " sabır namaz " goes out as "sabır namaz".
        keywords.setText(" sabır namaz ");
        Intent search = click(R.id.ayet_ara_dialog_btn_go);
        assertOpens(ReadAyetActivity.class, search);
        assertEquals("ayet_ara_dialog", search.getStringExtra("referrer"));
        assertEquals("sabır namaz", search.getStringExtra("search_term"));
        // A successful send hides the search frame, shows the main frame and empties the field, so
        // the next open starts blank.
        assertEquals(View.INVISIBLE, visibility(R.id.frameAyetAraDialog));
        assertEquals(View.VISIBLE, visibility(R.id.frame));
        assertEquals("", keywords.getText().toString());

        menu.findViewById(R.id.hadisAra).performClick();
        keywords.setText("rab");
        // The keyboard's search action sends the term the same way the go button does.
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("rab", shadowOf(menu).getNextStartedActivity().getStringExtra("search_term"));

        menu.findViewById(R.id.hadisAra).performClick();
        // The field is still empty from the previous send, so go starts no activity, shows the
        // warning toast and closes the frame anyway.
        assertNull(click(R.id.ayet_ara_dialog_btn_go));
        assertEquals("Lütfen arama alanını boş bırakmayınız.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, visibility(R.id.frameAyetAraDialog));
    }

    @Test
    public void listFrameButtonsSendTheirListAndBackClosesFramesFirst() {
        int[] buttons = {R.id.dialog_btn_kirk_ayet, R.id.dialog_btn_secilen_ayetler, R.id.dialog_btn_son_okunan_ayetler,
                R.id.dialog_btn_en_cok_okunan_ayetler, R.id.dialog_btn_okunmayan_ayetler};
        String[] lists = {"list_40_ayet", "list_secilen_ayetler", "list_son_okunan_ayetler",
                "list_en_cok_okunan_ayetler", "list_okunmayan_ayetler"};
        menu.findViewById(R.id.hadisListele).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.frameAyetListeleDialog));
        // The five buttons are paired by index with the list_x value each must send.
        for (int i = 0; i < buttons.length; i++) {
            Intent list = click(buttons[i]);
            assertEquals("ayet_listele_dialog", list.getStringExtra("referrer"));
            assertEquals(lists[i], list.getStringExtra("list_x"));
        }
        menu.findViewById(R.id.dialog_btn_kapat).performClick();
        assertEquals(View.INVISIBLE, visibility(R.id.frameAyetListeleDialog));
        assertEquals(View.VISIBLE, visibility(R.id.frame));

        menu.findViewById(R.id.hadisListele).performClick();
        // Back closes whichever frame is open, one frame per press; only a press with both frames
        // closed finishes the menu.
        menu.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.frameAyetListeleDialog));
        menu.findViewById(R.id.hadisAra).performClick();
        menu.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.frameAyetAraDialog));
        assertEquals(View.VISIBLE, visibility(R.id.frame));
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void dialogVariantsSearchAndList() {
        // Called directly, hadisAra and hadisListele show MaterialDialog versions of search and
        // list.
        menu.hadisAra(null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getCustomView();
        view.findViewById(R.id.kaynak_3).performClick();
        assertEquals(0, MenuActivity.kaynak3Selected);
        view.findViewById(R.id.btn_close).performClick();
        // Closing with btn_close drops the first pick: the reopened dialog has kaynak_2 checked,
        // and only the click made in it sets kaynak3Selected to 1.
        menu.hadisAra(null);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        view = dialog.getCustomView();
        assertFalse(((CompoundButton) view.findViewById(R.id.kaynak_3)).isChecked());
        assertTrue(((CompoundButton) view.findViewById(R.id.kaynak_2)).isChecked());
        view.findViewById(R.id.kaynak_3).performClick();
        assertEquals(1, MenuActivity.kaynak3Selected);
        ((EditText) view.findViewById(R.id.input_kelime)).setText("haset ");
        // btn_search trims "haset " to "haset" and dismisses the dialog after sending.
        view.findViewById(R.id.btn_search).performClick();
        assertEquals("haset", shadowOf(menu).getNextStartedActivity().getStringExtra("search_term"));
        assertFalse(dialog.isShowing());

        menu.hadisListele(null);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list button sends the same list_x value as the matching frame button, then
        // dismisses the dialog.
        dialog.getCustomView().findViewById(R.id.btn_en_cok_okunan_hadisler).performClick();
        assertEquals("list_en_cok_okunan_ayetler", shadowOf(menu).getNextStartedActivity().getStringExtra("list_x"));
        assertFalse(dialog.isShowing());
    }
}
