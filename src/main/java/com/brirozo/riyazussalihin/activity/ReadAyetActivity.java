/*
 * Shows a list of ayets as pages in either a horizontal or a vertical pager, chosen by a stored
 * view mode, and lets the user step through them, jump to a number, copy, share and favourite the
 * current one. onCreate picks the list from the data store by the "referrer" extra, or starts
 * SearchTask to fill it in the background, then attaches both pagers to adapters whose page count
 * is the static ayetCount. Each page is an AyetPageFragment that reads the static ayetList, text
 * sizes, typeface, view mode and content mode directly, so those statics must be set before pages
 * are built. Moves to another ayet go through showAyet, which counts a read, saves the last
 * position for resumable sources and retitles the action bar.
 */
package com.brirozo.riyazussalihin.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;
import com.brirozo.riyazussalihin.data.CipherHelper;
import com.brirozo.riyazussalihin.model.Ayet;
import com.brirozo.riyazussalihin.model.Hadis;
import com.brirozo.riyazussalihin.text.CustomTypefaceSpan;
import com.brirozo.riyazussalihin.text.LayoutDefaults;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import text.logging.Logger;

public class ReadAyetActivity extends AppCompatActivity {

    /**
     * Application context taken in onCreate; toasts are made on it rather than on the activity.
     */
    private Context context;
    /**
     * Loaded from assets in onCreate and set on each page's Arabic views; static because
     * AyetPageFragment is a static nested class with no reference to the activity. onDestroy sets
     * it back to null.
     */
    private static Typeface arabicTypeface;
    /**
     * Source extra that decides how onCreate loads ayetList, which keys saveLastPosition writes,
     * which title showAyet sets and whether pages highlight search terms. Every one of those calls
     * equals on it, so it must be non-null.
     */
    private static String referrer;
    /**
     * Holds an index into textScales, not a size in dip; read from preferences in onCreate and
     * again in onResume.
     */
    private static int trTextSize;
    private static int arTextSize;
    /**
     * Scale factors picked by trTextSize and arTextSize, so stored sizes must stay within 0..4 or
     * indexing throws. Example: trTextSize 2 gives body text of 16 × 1.2 = 19.2 dip.
     */
    private static float[] textScales = {0.8f, 1.0f, 1.2f, 1.4f, 1.6f};
    /**
     * The ayets being read, shared with the page fragments. Pager positions, ayetIndex and
     * countedIndex all index into this list; SearchTask replaces it from a background thread.
     */
    private static List<Ayet> ayetList;
    /**
     * Raw query from the "search_term" extra; SearchTask passes it to the data store and
     * highlightSearchTerms splits it into words.
     */
    private static String searchTerm;

    /**
     * Values stored under the "view" preference: VIEW_ARRAY shows the horizontal pager and
     * VIEW_STREAM the vertical one.
     */
    public static int VIEW_ARRAY = 0;
    public static int VIEW_STREAM = 1;

    /**
     * Static so page fragments can decide whether to show their stream-only text views.
     */
    private static int viewMode = VIEW_ARRAY;

    /**
     * Page count for both adapters; it has to equal ayetList.size() whenever the adapters are
     * notified, because getItem pages are built by indexing the list with their position.
     */
    static int ayetCount = 0;
    /**
     * Which of four panels each page shows: 0 hadisContent, 1 hadisArapcaLayout, 2
     * hadisAciklamaLayout, 3 hadisSahabeLayout. Set by onClick and the page icons, and applied to
     * each new page at the end of onCreateView.
     */
    private static int contentMode = 0;

    /**
     * Visible in VIEW_ARRAY mode while verticalViewPager serves VIEW_STREAM; both stay attached
     * and are moved together, and only the visible one's listener acts on page changes.
     */
    private ViewPager viewPager;
    private VerticalViewPager verticalViewPager;

    /**
     * One adapter per pager; both build their pages from the same static list and count.
     */
    private AyetPagerAdapter horizontalAdapter;
    private AyetPagerAdapter verticalAdapter;

    // hadis view
    private ScrollView scrollView;
    private RelativeLayout relativeLayout;
    private RelativeLayout hadisContent;

    private ScrollView hadisArapcaLayout;

    private TextView hadisArapca;
    private TextView hadisArapca2;
    private ScrollView hadisAciklamaLayout;
    private TextView hadisAciklama;

    private ScrollView hadisSahabeLayout;
    private TextView hadisSahabe;
    private TextView konuText;
    private TextView sureText;
    private TextView hadis;
    private TextView kaynak;
    private TextView bilgi;
    private TextView count;

    /**
     * Content icons in the activity layout; onClick switches panels by matching their ids.
     */
    private ImageView tr;
    private ImageView sa;
    private ImageView aciklama;

    private ImageView la; // left (previous)
    private ImageView ra; // right (next)
    /**
     * Made visible when the "saved" extra is true; showAyet hides it again on the first page
     * change after onCreate.
     */
    private ImageView bookmarkIcon;

    /**
     * Progress dialog kept open while SearchTask runs.
     */
    private MaterialDialog loadingDialog;

    /**
     * Created only for the "ayet_ara_dialog" referrer; cancelled from the dialog's button and in
     * onDestroy.
     */
    private SearchTask searchTask;

    private SharedPreferences preferences;
    /**
     * Replaced with a fresh editor on each saveLastPosition write.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Cached in onPrepareOptionsMenu; null until the menu is first prepared, which
     * updateFavouriteIcon checks before using it.
     */
    private MenuItem favouriteItem;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabAyeteGit;
    private FloatingActionButton fabFavourite;

    private ActionBar actionBar;

    private Menu optionsMenu;
    /**
     * For the "ayarlar_activity" referrer, "sure" or "konu" chooses which saved position onCreate
     * restores and saveLastPosition writes.
     */
    private String type;
    /**
     * From the "saved" extra; it only decides whether bookmarkIcon is shown.
     */
    private boolean saved;
    /**
     * Index read by onNewIntent from the new intent's "hadisIndex" extra.
     */
    private int intentHadisIndex;

    /**
     * Mirrors ayetIndex in showAyet; one case of saveLastPosition stores it.
     */
    private int hadisIndex = 0;
    /**
     * Position of the current ayet in ayetList; copy, share, favourite and the id toast all act on
     * it.
     */
    private int ayetIndex = 0;
    private int pendingIndex = 0;
    /**
     * Last position whose read was counted; starting at -1 lets the first showAyet count, and
     * showing the same position again adds nothing.
     */
    private int countedIndex = -1;
    /**
     * Last index passed to toggleFavourite or refreshFavouriteState.
     */
    private int selectedIndex = 0;
    private String id;
    private String konu = "";
    private String fasil;
    private String sure;
    private String ravi;
    /**
     * From the "list_x" extra; picks which data-store list the "ayet_listele_dialog" referrer
     * loads, and the switch on it needs it non-null for that referrer.
     */
    private String listKey;

    private List<Hadis> hadisList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before bindViews and the pager lookups below find their
        // views.
        setContentView(R.layout.activity_read_hadis);

        context = this.getApplicationContext();
        // contentMode is static, so a new instance starts on the first panel instead of the one an
        // earlier instance left.
        contentMode = 0;

        // Stored sizes are indexes into textScales; LayoutDefaults supplies them when nothing is
        // stored.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        trTextSize = preferences.getInt("trTextSize", LayoutDefaults.defaultTrTextSize);
        Logger.log("trTextSize : " + trTextSize);
        arTextSize = preferences.getInt("arTextSize", LayoutDefaults.defaultArTextSize);
        Logger.log("arTextSize : " + arTextSize);

        // Restores the pager choice that the view toggle in the menu saves.
        viewMode = preferences.getInt("view", VIEW_ARRAY);

        // Tints the status and navigation bars with colorPrimaryDark.
        SystemBarTintManager tintManager = new SystemBarTintManager(ReadAyetActivity.this);
        tintManager.setTintColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        // Has to run before the fab visibility checks and typeface setup below, which use the
        // bound views.
        bindViews();

        // getExtras() is taken to be non-null; a string key that is absent reads as null.
        fasil = getIntent().getExtras().getString("fasil");
        sure = getIntent().getExtras().getString("sure");
        konu = getIntent().getExtras().getString("konu");
        ravi = getIntent().getExtras().getString("ravi");
        referrer = getIntent().getExtras().getString("referrer");
        searchTerm = getIntent().getExtras().getString("search_term");
        listKey = getIntent().getExtras().getString("list_x");
        hadisIndex = getIntent().getExtras().getInt("hadisIndex", 0);
        // Both indexes start from the same "hadisIndex" extra; several referrer branches below
        // replace ayetIndex.
        ayetIndex = getIntent().getExtras().getInt("hadisIndex", 0);
        type = getIntent().getExtras().getString("type");
        saved = getIntent().getExtras().getBoolean("saved");

        // The go-to-ayet button is shown for the three sure-based referrers, whose lists hold the
        // ayets of a single sure.
        if (referrer.equals("sure_activity"))
            fabAyeteGit.setVisibility(View.VISIBLE);

        if (referrer.equals("sure_activity_ayete_git_dialog"))
            fabAyeteGit.setVisibility(View.VISIBLE);

        if (referrer.equals("sureler_act_bookmark_dialog"))
            fabAyeteGit.setVisibility(View.VISIBLE);

        // Each branch sets ayetList and, for resumable sources, ayetIndex. A referrer that matches
        // no branch leaves the static ayetList as it was.
        if (referrer.equals("sure_activity")) {
            ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getAyetsOfSure(sure);
        } else if (referrer.equals("sure_activity_ayete_git_dialog")) {
            ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getAyetsOfSure(sure);
            // The extra is a 1-based ayet number; for example 5 becomes position 4.
            ayetIndex = getIntent().getExtras().getInt("ayet_numarasi", 0) - 1;
        } else if (referrer.equals("new_konu_activity")) {
            ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getAyetsOfKonu(konu);
            if (fasil != null) {
                // KonularActivity gives its sure: keep that sure's ayets, as its row counts them.
                for (int i = ayetList.size() - 1; i >= 0; i--) {
                    // Walking backwards lets remove(i) run without shifting items that are still
                    // to be checked.
                    if (!ayetList.get(i).getIsim().equals(fasil))
                        ayetList.remove(i);
                }
            }
        } else if (referrer.equals("ayet_ara_dialog")) {
            Logger.log("referrer > ayet ara dialog ..");
            // The list arrives later, in onPostExecute; until then ayetList may be null or hold an
            // earlier list, and the list-dependent steps below skip this referrer.
            searchTask = new SearchTask();
            searchTask.execute("");
        } else if (referrer.equals("ayet_listele_dialog")) {
            Logger.log("referrer > ayet listele dialog ..");
            // A listKey that matches no case leaves ayetList unchanged.
            switch (listKey) {
                case "list_40_ayet":
                    ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getRandomAyets();
                    break;
                case "list_secilen_ayetler":
                    ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getMarkedAyets();
                    break;
                case "list_okunmayan_ayetler":
                    ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getUnreadAyets();
                    break;
                case "list_en_cok_okunan_ayetler":
                    ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getReadAyets();
                    break;
                case "list_son_okunan_ayetler":
                    ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getRecentAyets();
                    break;
            }
        } else if (referrer.equals("ayarlar_activity")) {
            Logger.log("referrer > .. ayarlar activity");
            // type must be non-null here. The sure name goes through CipherHelper.encryptDb before
            // the lookup, and the index is the one saveLastPosition stored for this pair of keys.
            if (type.equals("sure")) {
                ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getAyetsOfSure(CipherHelper.encryptDb(sure));
                ayetIndex = preferences.getInt("saved_sureler_ayet_index", 0);
            } else {
                // konu is replaced by the saved topic, or "empty" when none has been saved, before
                // it is encrypted for the lookup.
                konu = preferences.getString("saved_konu", "empty");
                ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getAyetsOfKonu(CipherHelper.encryptDb(konu));
                ayetIndex = preferences.getInt("saved_konular_ayet_index", 0);
            }
        } else if (referrer.equals("sureler_act_bookmark_dialog")) {
            ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getAyetsOfSure(CipherHelper.encryptDb(sure));
            ayetIndex = preferences.getInt("saved_sureler_ayet_index", 0);
        } else if (referrer.equals("new_konular_act_bookmark_dialog")) {
            konu = preferences.getString("saved_konu", "empty");
            ayetList = RiyazusSalihinApplication.getInstance().getDataStore().getAyetsOfKonu(CipherHelper.encryptDb(konu));
            ayetIndex = preferences.getInt("saved_konular_ayet_index", 0);
        } else if (referrer.equals("widget")) {
            // The "hadisIndex" extra is passed to getAyet, giving a one-item list, so ayetIndex is
            // reset to 0 to point at that item.
            ayetList = new ArrayList<>();
            ayetList.add(RiyazusSalihinApplication.getInstance().getDataStore().getAyet(ayetIndex));
            ayetIndex = 0;
        } else if (referrer.equals("notifications")) {
            Logger.log("referrer >  .. notifications");
            ayetList = new ArrayList<>();
            // Same pattern: the one-item list holds the ayet with that id.
            ayetList.add(RiyazusSalihinApplication.getInstance().getDataStore().getAyet(ayetIndex));
            ayetIndex = 0;
        } else if (referrer.equals("notifications_activity")) {
            Logger.log("referrer >  .. notifications activity");
            ayetList = new ArrayList<>();
            ayetList.add(RiyazusSalihinApplication.getInstance().getDataStore().getAyet(ayetIndex));
            ayetIndex = 0;
        }

        // Loaded before the adapters exist, because every page fragment sets this static typeface
        // on its Arabic text views.
        arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arapca.ttf");
        hadisArapca.setTypeface(arabicTypeface);
        hadisArapca2.setTypeface(arabicTypeface);

        actionBar = getSupportActionBar();

        CharSequence title = "";
        // First title from the konu extra; an absent konu leaves it empty. showAyet later replaces
        // it with the sure name, or with the topic for topic referrers.
        if (konu != null)
            title = RiyazusSalihinApplication.getInstance().getTextCleaner().clean(konu) + " Suresi";

        Logger.log("title >  .. " + title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AvenirNext-Medium.ttf");
        SpannableStringBuilder actionbarTitle = new SpannableStringBuilder(title);
        // The span covers the whole title so the AvenirNext-Medium face applies to all of it.
        actionbarTitle.setSpan(new CustomTypefaceSpan("", tf), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar.setTitle(actionbarTitle);

        // Sizes the activity-layout views; pages size their own views in onCreateView.
        applyTextSizes();

        // The search referrer is skipped because its list is not ready; onPostExecute repeats this
        // empty-list handling for it. For "ayet_listele_dialog" an empty list shows a toast and
        // closes the activity.
        if (!referrer.equals("ayet_ara_dialog")) {
            if (ayetList.size() > 0) {
                showAyet(ayetIndex);
            } else {
                if (referrer.equals("ayet_ara_dialog")) {
                    Logger.log("no results for searching ..");
                    showToast("Sonuç bulunamadı. Başka kelimeler deneyebilirsiniz.");
                    finish();
                } else if (referrer.equals("ayet_listele_dialog")) {
                    Logger.log("no resutls ..");
                    showToast("Ayet bulunamadı.");
                    finish();
                } else if (referrer.equals("ayarlar_activity")) {
                    Logger.log("aa ..");
                }
            }
        }

        // showAyet has already run above, so the icon stays visible until the next page change
        // hides it.
        if (saved)
            bookmarkIcon.setVisibility(View.VISIBLE);

        // long press shows the current hadis id
        count.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads ayetIndex at click time, so the toast reports the id of the ayet shown
                // now.
                int id = ayetList.get(ayetIndex).getId();
                showToast("Hadis id : " + id);
                return true;
            }
        });

        // getCount reads ayetCount, so it is set before the adapters are attached. While the
        // search list is still null the previous value stays until onPostExecute sets it.
        if (ayetList != null)
            ayetCount = ayetList.size();

        // Both adapters share the activity's fragment manager.
        horizontalAdapter = new AyetPagerAdapter(getSupportFragmentManager());
        verticalAdapter = new AyetPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        viewPager.setAdapter(horizontalAdapter);

        verticalViewPager = (VerticalViewPager) this.findViewById(R.id.vertical_view_pager);
        verticalViewPager.setAdapter(verticalAdapter);

        // Both pagers start on the same item before their listeners are attached, so this jump
        // triggers no showAyet; the call above has already counted the read.
        if (!referrer.equals("ayet_ara_dialog")) {
            if (ayetList.size() > 0) {
                viewPager.setCurrentItem(ayetIndex);
                verticalViewPager.setCurrentItem(ayetIndex);
            } else {
                if (referrer.equals("ayet_ara_dialog")) {
                    Logger.log("no results for searching ..");
                    showToast("Sonuç bulunamadı. Başka kelimeler deneyebilirsiniz.");
                    finish();
                } else if (referrer.equals("ayet_listele_dialog")) {
                    Logger.log("no resutls ..");
                    showToast("Ayet bulunamadı.");
                    finish();
                } else if (referrer.equals("ayarlar_activity")) {
                    Logger.log("aa ..");
                }
            }
        }

        // Makes only the pager for the current viewMode visible.
        refreshViewPagers();
        updateViewToggleIcon();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps ayetIndex in step with this pager while it is the one shown. showAyet then
                // counts a read and saves the position for the new ayet.
                if (viewMode != VIEW_ARRAY)
                    return;
                ayetIndex = position;
                showAyet(ayetIndex);
                // The favourite icon follows the newly selected ayet.
                updateFavouriteIcon(RiyazusSalihinApplication.getInstance().getSettings().getFavorite(ayetList.get(ayetIndex).getId()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Vertical counterpart of the listener above; it acts only in VIEW_STREAM mode.
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (viewMode != VIEW_STREAM)
                    return;
                ayetIndex = position;
                showAyet(ayetIndex);
                updateFavouriteIcon(RiyazusSalihinApplication.getInstance().getSettings().getFavorite(ayetList.get(ayetIndex).getId()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // events
    public void fabAyeteGit(View v) {
        // Opens a number-input dialog; an accepted 1-based number moves both pagers to that ayet.
        Logger.log("fabAyeteGit ..");
        fabMenu.close(true);
        // The replace calls pass the font file names without their folder, for example
        // "AvenirNext-DemiBold.ttf".
        new MaterialDialog.Builder(this).title(R.string.ayet_git)
                .content(R.string.ayet_numarasi)
                .typeface("fonts/AvenirNext-DemiBold.ttf".replace("fonts/", ""),
                        "fonts/AvenirNext-Regular.ttf".replace("fonts/", ""))
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(R.string.ayet_numarasi_hint, R.string.input_prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence input) {
                        Logger.log("input >>>  .. " + input);
                        int index = 0;
                        try {
                            // Input that does not parse, such as too many digits, falls back to 0,
                            // which the range check below rejects.
                            index = Integer.valueOf(input.toString());
                        } catch (NumberFormatException e) {
                            index = 0;
                            e.printStackTrace();
                        }

                        // Accepts 1..size; with 7 ayets, 3 goes to position 2 and 8 shows the
                        // error toast. showAyet runs before setCurrentItem, so the listener's own
                        // showAyet for that position counts nothing more.
                        if (index > 0 && index <= ayetList.size()) {
                            ayetIndex = index - 1;
                            showAyet(ayetIndex);
                            refreshFavouriteState(ayetIndex);
                            viewPager.setCurrentItem(ayetIndex);
                            verticalViewPager.setCurrentItem(ayetIndex);
                        } else {
                            showToast("Ayet numarası 0 dan büyük ve şuan bulunduğun ekrandaki ayet sayısından küçük olmalıdır.");
                        }
                    }
                }).show();
    }

    public void fabFavorilereEkle(View v) {
        Logger.log("fabFavorilereEkle ..");
        fabMenu.close(true);
        // Acts on the ayet shown now.
        toggleFavourite(ayetIndex);
    }

    public void fabPaylas(View v) {
        Logger.log("fabPaylas ..");
        fabMenu.close(true);
        shareAyet();
    }

    private void showLoadingDialog() {
        // Not cancelable and with autoDismiss off, so it closes only through its cancel button or
        // dismissLoadingDialog.
        loadingDialog = new MaterialDialog.Builder(this).title(R.string.ayetler_araniyor)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .autoDismiss(false)
                .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // Cancels the search with interruption and leaves the activity, since
                        // there are no results to page through.
                        searchTask.cancel(true);
                        finish();
                    }
                }).build();

        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Skips a dialog that was never created or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Makes selectedIndex the current position for both indexes, saves it as the last position,
     * and adds one read with the current timestamp when another ayet comes on screen. A button
     * step calls here and through the shown pager's listener, yet counts once. Returns early while
     * ayetList is null, which is the case while the search is still running.
     */
    private void showAyet(int selectedIndex) {
        Logger.log("currentAyetIndex >  .. " + ayetIndex);
        if (ayetList == null) {
            Logger.log("ayet list is null!!! ..");
            return;
        }

        // The parameter shadows the selectedIndex field, which this method leaves unchanged.
        hadisIndex = selectedIndex;
        ayetIndex = selectedIndex;
        // selectedIndex must be a valid position in ayetList; get throws otherwise.
        Ayet ayet = ayetList.get(selectedIndex);

        // update action bar
        CharSequence title = RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getIsim()) + " Suresi";
        Logger.log("sure >>> .. " + ayet.getIsim());
        // The font is loaded from assets on each call.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AvenirNext-Medium.ttf");
        SpannableStringBuilder actionbarTitle = new SpannableStringBuilder(title);
        actionbarTitle.setSpan(new CustomTypefaceSpan("", tf), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar.setTitle(actionbarTitle);

        // The position is saved on every call, even for an already counted ayet; the read count
        // changes only when countedIndex differs.
        saveLastPosition();
        if (selectedIndex != countedIndex)
            updateHadisStats(ayetIndex);
        countedIndex = selectedIndex;

        // Clears the saved-bookmark marker once the reader has moved on.
        if (bookmarkIcon.isShown()) {
            bookmarkIcon.setVisibility(View.GONE);
        }

        // Topic referrers replace the sure title just set with the topic; for "ayarlar_activity"
        // only when type is "konu". The new_konu_activity title is cleaned, while the other two
        // use konu as read back from preferences.
        if (referrer.equals("new_konu_activity")) {
            title = RiyazusSalihinApplication.getInstance().getTextCleaner().clean(konu);
            setKonuTitle(title);

        }

        if (referrer.equals("new_konular_act_bookmark_dialog")) {
            title = konu;
            setKonuTitle(title);

        }

        if (referrer.equals("ayarlar_activity")) {
            if (type.equals("konu")) {
                title = konu;
                setKonuTitle(title);
            }
        }
    }

    private void setKonuTitle(CharSequence title) {
        // update action bar
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AvenirNext-DemiBold.ttf");
        SpannableStringBuilder actionbarTitle = new SpannableStringBuilder(title);
        actionbarTitle.setSpan(new CustomTypefaceSpan("", tf), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar.setTitle(actionbarTitle);
    }

    private void updateHadisStats(int index) {
        Logger.log("update hadis okunma ve son okuma tarihi ..");
        // The count is read, incremented and written back by ayet id, so 4 becomes 5; the
        // last-read date is then overwritten with the current time.
        int oku = RiyazusSalihinApplication.getInstance().getSettings().getReadCount(ayetList.get(index).getId()) + 1;
        RiyazusSalihinApplication.getInstance().getSettings().setReadCount(ayetList.get(index).getId(), oku);

        String str = nowTimestamp();
        RiyazusSalihinApplication.getInstance().getSettings().setLastDate(ayetList.get(index).getId(), str);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reads the sizes again so a value changed in preferences while this activity was paused
        // shows on return.
        if (preferences != null) {
            trTextSize = preferences.getInt("trTextSize", LayoutDefaults.defaultTrTextSize);
            Logger.log("trTextSize : " + trTextSize);
            arTextSize = preferences.getInt("arTextSize", LayoutDefaults.defaultArTextSize);
            Logger.log("arTextSize : " + arTextSize);
        }

        applyTextSizes();

        // With POSITION_NONE each notify rebuilds every page, which re-applies the new text sizes
        // in onCreateView.
        if (horizontalAdapter != null)
            horizontalAdapter.notifyDataSetChanged();

        if (verticalAdapter != null)
            verticalAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy ..");
        // Detaching the adapters lets the pagers drop their page fragments before the activity
        // goes.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if (verticalViewPager != null) {
            verticalViewPager.setAdapter(null);
            verticalViewPager = null;
        }

        // ayetList is static and shared with the pages, so clearing it empties the list every page
        // fragment reads.
        if (ayetList != null)
            ayetList.clear();
        horizontalAdapter.notifyDataSetChanged();
        verticalAdapter.notifyDataSetChanged();
        horizontalAdapter = null;
        verticalAdapter = null;
        arabicTypeface = null;

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the search result
        // is not applied to a destroyed activity.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("onNewIntent ..");
        // Only fields change here; the title and pages follow at the next showAyet. When the
        // intent has no extras the first getExtras() call throws and the catch leaves every field
        // as it was.
        try {
            konu = intent.getExtras().getString("konu");
            type = intent.getExtras().getString("type");
            intentHadisIndex = intent.getExtras().getInt("hadisIndex", 0);
            saved = intent.getExtras().getBoolean("saved", false);
            id = intent.getExtras().getString("id");
            Logger.log("id from intent >  .. " + id);
            Logger.log("hadis_id from intent >  .. " + intent.getExtras().getInt("hadis_id"));
            // Both indexes take the new intent's position, as in onCreate.
            hadisIndex = intentHadisIndex;
            ayetIndex = intentHadisIndex;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        // Looks up the activity-layout copies of the page views; onClick, applyTextSizes and the
        // fab code act on these, not on the views inside each page.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        hadisContent = (RelativeLayout) findViewById(R.id.hadisContent);
        bookmarkIcon = (ImageView) findViewById(R.id.bookmark_on);

        hadisArapcaLayout = (ScrollView) findViewById(R.id.hadisArapcaLayout);
        hadisArapca = (TextView) findViewById(R.id.hadisArapca);
        hadisArapca2 = (TextView) findViewById(R.id.hadisArapca2);

        hadisAciklamaLayout = (ScrollView) findViewById(R.id.hadisAciklamaLayout);
        hadisAciklama = (TextView) findViewById(R.id.hadisAciklama);

        hadisSahabeLayout = (ScrollView) findViewById(R.id.hadisSahabeLayout);
        hadisSahabe = (TextView) findViewById(R.id.hadisSahabe);

        konuText = (TextView) findViewById(R.id.konu);
        sureText = (TextView) findViewById(R.id.sure);
        hadis = (TextView) findViewById(R.id.hadis);
        kaynak = (TextView) findViewById(R.id.kaynak);
        bilgi = (TextView) findViewById(R.id.bilgi);
        count = (TextView) findViewById(R.id.count);

        tr = (ImageView) findViewById(R.id.tr);
        sa = (ImageView) findViewById(R.id.sa);
        aciklama = (ImageView) findViewById(R.id.aciklama);

        la = (ImageView) findViewById(R.id.la);
        ra = (ImageView) findViewById(R.id.ra);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        fabAyeteGit = (FloatingActionButton) findViewById(R.id.menu_item_ayete_git);
        fabFavourite = (FloatingActionButton) findViewById(R.id.menu_item_favorilere_ekle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read_hadis_activity, menu);
        optionsMenu = menu;
        MenuItem viewItem = menu.findItem(R.id.action_view);

        // The icon shows the mode a tap would switch to: the array icon in stream mode and the
        // stream icon otherwise.
        if (viewMode == VIEW_STREAM) {
            viewItem.setIcon(R.drawable.ic_view_array_white_24dp);
        } else {
            viewItem.setIcon(R.drawable.ic_view_stream_white_24dp);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the item for updateFavouriteIcon; the null and size checks avoid a get on a list
        // that is missing or empty.
        favouriteItem = menu.findItem(R.id.action_favourite);
        if (ayetList != null) {
            if (ayetList.size() > 0) {
                updateFavouriteIcon(RiyazusSalihinApplication.getInstance().getSettings().getFavorite(ayetList.get(ayetIndex).getId()));
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Holds the text built for the copy actions.
        String aciklama = "";

        switch (item.getItemId()) {

            case R.id.action_copy_arapca:
                Logger.log("copy arapça ..");
                // Each copy builds a header, the cleaned text, the buildKaynak line and the app
                // link, then copies it and confirms with a toast.
                aciklama = "Kuran-ı Kerim'de Buyuruldu ki:\n\n";
                aciklama += RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getAyet());
                aciklama += "\n\nKaynak : " + buildKaynak() + "\n\n( Sen de oku : " + this.getString(R.string.app_short_link) + " )";
                copyToClipboard(aciklama);
                showToast("Arapça metin kopyalandı.");
                break;

            case R.id.action_copy_hadis:
                Logger.log("copy ayet ..");
                aciklama = "Kuran-ı Kerim'de Buyuruldu ki:\n\n";
                aciklama += RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getMeal());
                aciklama += "\n\nKaynak : " + buildKaynak() + "\n\n( Sen de oku : " + this.getString(R.string.app_short_link) + " )";
                copyToClipboard(aciklama);
                showToast("Türkçe metin kopyalandı.");
                break;

            case R.id.action_copy_aciklama:
                Logger.log("copy aciklama ..");
                // The tefsir copy starts straight with the text, without the header line.
                aciklama = RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getTefsir());
                aciklama += "\n\nKaynak : " + buildKaynak() + "\n\n( Sen de oku : " + this.getString(R.string.app_short_link) + " )";
                copyToClipboard(aciklama);
                showToast("Açıklama kopyalandı.");
                break;

            case R.id.action_settings:
                Logger.log("open settings ..");
                // Opens settings with the slide transition also used when leaving this screen.
                startActivity(new Intent(this, AyarActivity.class));
                overridePendingTransition(R.anim.leftin, R.anim.rightout);
                break;

            case R.id.action_favourite:
                Logger.log("add this ayet to favourites ..");
                toggleFavourite(ayetIndex);
                break;

            case R.id.action_share:
                Logger.log("share this hadis ..");
                shareAyet();
                break;

            case R.id.action_view:
                Logger.log("change view ..");
                // Switches the mode, shows its pager, stores the choice and puts the newly shown
                // pager on ayetIndex so both modes show the same ayet.
                if (viewMode == VIEW_ARRAY) {
                    viewMode = VIEW_STREAM;
                    refreshViewPagers();
                    updateViewToggleIcon();
                    RiyazusSalihinApplication.getInstance().getSettings().setPrefInt("view", VIEW_STREAM);

                    showToast(getString(R.string.enabled_view_stream));
                    verticalViewPager.setCurrentItem(ayetIndex);
                } else {
                    viewMode = VIEW_ARRAY;
                    refreshViewPagers();
                    updateViewToggleIcon();
                    RiyazusSalihinApplication.getInstance().getSettings().setPrefInt("view", VIEW_ARRAY);

                    showToast(getString(R.string.enabled_view_array));
                    viewPager.setCurrentItem(ayetIndex);
                }
                // Forces onCreateOptionsMenu to run again so the toggle icon flips.
                invalidateOptionsMenu();
                // Same index as before, so this refreshes the title without adding a read.
                showAyet(ayetIndex);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private String buildKaynak() {
        // Example: ayet 3 on page 12 of sure 2 in cüz 1 gives "<sure name> Suresi, Ayet 3, Sayfa
        // 12, Sure No 2, Cüz 1".
        String kaynak = RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getIsim());
        kaynak += " Suresi, Ayet " + ayetList.get(ayetIndex).getAyetno();
        kaynak += ", Sayfa " + ayetList.get(ayetIndex).getSayfano();
        kaynak += ", Sure No " + ayetList.get(ayetIndex).getSureno();
        kaynak += ", Cüz " + ayetList.get(ayetIndex).getCuzno();
        return kaynak;
    }

    private void applyTextSizes() {
        // Base sizes in dip times the chosen scale; trTextSize 0 gives 16 × 0.8 = 12.8 dip for
        // body text and 10 × 0.8 = 8 dip for the source and info lines.
        hadis.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * textScales[trTextSize]);
        hadisAciklama.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * textScales[trTextSize]);

        sureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 * textScales[trTextSize]);
        konuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 * textScales[trTextSize]);
        sureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * textScales[trTextSize]);
        konuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * textScales[trTextSize]);
        kaynak.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * textScales[trTextSize]);
        bilgi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * textScales[trTextSize]);

        // Arabic text follows arTextSize instead; arTextSize 4 gives 32 × 1.6 = 51.2 dip.
        hadisArapca.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32 * textScales[arTextSize]);
        hadisArapca2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32 * textScales[arTextSize]);
    }

    private void refreshViewPagers() {
        Logger.log("updateViewPagers ..");
        // Hiding both first leaves exactly one pager visible after the mode checks; INVISIBLE
        // keeps both laid out.
        viewPager.setVisibility(View.INVISIBLE);
        verticalViewPager.setVisibility(View.INVISIBLE);
        if (viewMode == VIEW_ARRAY) {
            viewPager.setVisibility(View.VISIBLE);
            // Notifying rebuilds the pages, so they switch their stream-only views for the new
            // mode.
            viewPager.getAdapter().notifyDataSetChanged();

        }

        if (viewMode == VIEW_STREAM) {
            verticalViewPager.setVisibility(View.VISIBLE);
            verticalViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private void updateViewToggleIcon() {
        if (viewMode == VIEW_ARRAY) {
            // Swaps the la and ra arrow images to match the direction of the shown pager.
            la.setImageResource(R.drawable.left_arrow);
            ra.setImageResource(R.drawable.right_arrow);

        } else {
            la.setImageResource(R.drawable.forward_arrow);
            ra.setImageResource(R.drawable.backward_arrow);

        }
    }

    private void saveLastPosition() {
        // Writes the name and ayetIndex under the keys that onCreate reads back for
        // "ayarlar_activity" and the bookmark-dialog referrers. Referrers with no case, such as
        // search, lists, widget and notifications, save nothing; commit writes synchronously.
        switch (referrer) {
            // type decides which pair of keys is written, so resuming from settings continues the
            // same kind of list.
            case "ayarlar_activity":
                if (type.equals("sure")) {
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putString("saved_sure", RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getIsim()));
                    preferencesEditor.putInt("saved_sureler_ayet_index", ayetIndex);
                    preferencesEditor.commit();
                } else if (type.equals("konu")) {
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putString("saved_konu", RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getKonu()));
                    preferencesEditor.putInt("saved_konular_ayet_index", ayetIndex);
                    preferencesEditor.commit();
                }
                break;

            case "sureler_act_bookmark_dialog":
                preferencesEditor = preferences.edit();
                preferencesEditor.putString("saved_sure", RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getIsim()));
                preferencesEditor.putInt("saved_sureler_ayet_index", ayetIndex);
                preferencesEditor.commit();
                break;

            case "new_konular_act_bookmark_dialog":
            // Both topic referrers share one pair of keys.
            case "new_konu_activity":
                preferencesEditor = preferences.edit();
                preferencesEditor.putString("saved_konu", RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getKonu()));
                preferencesEditor.putInt("saved_konular_ayet_index", ayetIndex);
                preferencesEditor.commit();
                break;

            case "raviler_act_bookmark_dialog":
                preferencesEditor = preferences.edit();
                preferencesEditor.putString("saved_ravi", RiyazusSalihinApplication.getInstance().getTextCleaner().clean(hadisList.get(hadisIndex).getRavi()));
                preferencesEditor.putInt("saved_raviler_hadis_index", hadisIndex);
                preferencesEditor.commit();
                break;

            case "sure_activity":
                preferencesEditor = preferences.edit();
                preferencesEditor.putString("saved_sure", RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getIsim()));
                preferencesEditor.putInt("saved_sureler_ayet_index", ayetIndex);
                preferencesEditor.commit();
                break;

            case "sure_activity_ayete_git_dialog":
                preferencesEditor = preferences.edit();
                preferencesEditor.putString("saved_sure", RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getIsim()));
                preferencesEditor.putInt("saved_sureler_ayet_index", ayetIndex);
                preferencesEditor.commit();
                break;
        }
    }

    private String nowTimestamp() {
        // Formats the current time as day.month.year and 24-hour hour:minute in the default
        // locale; pages show this string as stored.
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Date now = new Date();
        String str = df.format(now);
        Logger.log("sonTarih : " + str);

        return str;
    }

    private void updateFavouriteIcon(int favouriteState) {
        // Only 1 counts as favourite here, while toggleFavourite treats any non-zero value as set.
        // A page restored on recreation comes before the menu; onPrepareOptionsMenu sets it then.
        if (favouriteItem == null)
            return;
        if (favouriteState == 1) {
            Logger.log("ayet is favourite..");
            // The menu star and the FAB label change together so both show the same state.
            favouriteItem.setIcon(R.drawable.ic_star_yellow_500_24dp);
            fabFavourite.setLabelText(getString(R.string.remove_from_favourites));
        } else {
            Logger.log("ayet is not favourite..");
            favouriteItem.setIcon(R.drawable.ic_star_white_24dp);
            fabFavourite.setLabelText(getString(R.string.add_to_favourites));
        }
    }


    private void toggleFavourite(int index) {
        selectedIndex = index;
        // A stored 0 becomes 1; any other stored value becomes 0.
        if (RiyazusSalihinApplication.getInstance().getSettings().getFavorite(ayetList.get(index).getId()) == 0) {
            Logger.log("set favourite as 1..");
            RiyazusSalihinApplication.getInstance().getSettings().setFavorite(ayetList.get(selectedIndex).getId(), 1);
            updateFavouriteIcon(1);
            showToast("Ayet Seçilenler listesine eklendi.");
        } else {
            Logger.log("set favourite as 0..");
            RiyazusSalihinApplication.getInstance().getSettings().setFavorite(ayetList.get(selectedIndex).getId(), 0);
            updateFavouriteIcon(0);
            showToast("Ayet Seçilenler listesinden kaldırıldı.");
        }
    }

    private void refreshFavouriteState(int index) {
        selectedIndex = index;
        // Maps any non-zero stored value to 1, which is what updateFavouriteIcon shows as
        // favourite.
        if (RiyazusSalihinApplication.getInstance().getSettings().getFavorite(ayetList.get(index).getId()) == 0) {
            updateFavouriteIcon(0);
        } else {
            updateFavouriteIcon(1);
        }
    }

    private void shareAyet() {
        Logger.log("currentAyetIndex : " + ayetIndex);
        // Builds a plain-text send intent whose message holds a header, the Arabic, the meal, the
        // sure name with ayet number and the app link.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String message = "Kuran-ı Kerim'de Buyuruldu ki:\n\n";
        message += RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getAyet());
        message += "\n\n" + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getMeal());
        message += "\n\n" + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayetList.get(ayetIndex).getIsim()) + " Suresi Ayet " + ayetList.get(ayetIndex).getAyetno();
        message += "\n\n( Sen de oku : " + this.getString(R.string.app_short_link) + " )";
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The same text also goes to the clipboard before the send intent starts.
        copyToClipboard(message);

        Toast.makeText(context, "Ayet metni kopyalandı. Facebook'ta paylaşacaksanız lütfen gönderi kısmına uzun basarak yapıştırını" +
                "z.", Toast.LENGTH_LONG).show();

        Toast.makeText(context, "Ayet metni kopyalandı. Facebook'ta paylaşacaksanız lütfen gönderi kısmına uzun basarak yapıştırını" +
                "z.", Toast.LENGTH_LONG).show();

        // Starts the send action straight from the intent, with no chooser call.
        startActivity(sendIntent);
    }

    private void copyToClipboard(String text) {
        Logger.log("text to copy : " + text);
        // Replaces the primary clip with a plain-text clip labelled "text".
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    private void showToast(String message) {
        // Short toast on the application context.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void onClick(View v) {
        // Each case sets the static contentMode, rebuilds both pagers' pages so new fragments
        // apply it, then leaves only the matching panel visible in the activity layout. An id with
        // no case does nothing.
        switch (v.getId()) {

            case R.id.btn_ravi:
                Logger.log("show nuzul ..");
                contentMode = 3;
                viewPager.getAdapter().notifyDataSetChanged();
                verticalViewPager.getAdapter().notifyDataSetChanged();
                hadisContent.setVisibility(View.INVISIBLE);
                hadisArapcaLayout.setVisibility(View.INVISIBLE);
                hadisAciklamaLayout.setVisibility(View.INVISIBLE);
                hadisSahabeLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.tr:
                Logger.log("show tr ..");
                contentMode = 0;
                viewPager.getAdapter().notifyDataSetChanged();
                verticalViewPager.getAdapter().notifyDataSetChanged();
                hadisArapcaLayout.setVisibility(View.INVISIBLE);
                hadisAciklamaLayout.setVisibility(View.INVISIBLE);
                hadisSahabeLayout.setVisibility(View.INVISIBLE);
                hadisContent.setVisibility(View.VISIBLE);
                break;

            case R.id.sa:
                Logger.log("show arapça ..");
                contentMode = 1;
                viewPager.getAdapter().notifyDataSetChanged();
                verticalViewPager.getAdapter().notifyDataSetChanged();
                hadisContent.setVisibility(View.INVISIBLE);
                hadisAciklamaLayout.setVisibility(View.INVISIBLE);
                hadisSahabeLayout.setVisibility(View.INVISIBLE);
                hadisArapcaLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.aciklama:
                Logger.log("show açiklama ..");
                contentMode = 2;
                viewPager.getAdapter().notifyDataSetChanged();
                verticalViewPager.getAdapter().notifyDataSetChanged();
                hadisContent.setVisibility(View.INVISIBLE);
                hadisArapcaLayout.setVisibility(View.INVISIBLE);
                hadisSahabeLayout.setVisibility(View.INVISIBLE);
                hadisAciklamaLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void prev(View v) {
        prev();
    }

    public void prev() {
        Logger.log("previous ayet..");
        // Both pagers step back together so they stay on the same item whichever is shown;
        // ayetIndex then comes from the shown one. At item 0 nothing moves and showAyet(0) adds no
        // read.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }

        if (verticalViewPager.getCurrentItem() > 0) {
            verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem() - 1, true);
        }

        if (viewMode == VIEW_ARRAY) {
            ayetIndex = viewPager.getCurrentItem();
        } else {
            ayetIndex = verticalViewPager.getCurrentItem();
        }

        // The shown pager's listener also calls showAyet for the new item; countedIndex keeps it
        // to one read.
        showAyet(ayetIndex);
        updateFavouriteIcon(RiyazusSalihinApplication.getInstance().getSettings().getFavorite(ayetList.get(ayetIndex).getId()));
    }

    public void next(View v) {
        next();
    }

    public void next() {
        Logger.log("next ayet..");
        // The upper bound is ayetCount - 1; with 10 ayets, item 9 stays put.
        if (viewPager.getCurrentItem() < ayetCount - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }

        if (verticalViewPager.getCurrentItem() < ayetCount - 1) {
            verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem() + 1, true);
        }

        if (viewMode == VIEW_ARRAY) {
            ayetIndex = viewPager.getCurrentItem();
        } else {
            ayetIndex = verticalViewPager.getCurrentItem();
        }

        showAyet(ayetIndex);
        updateFavouriteIcon(RiyazusSalihinApplication.getInstance().getSettings().getFavorite(ayetList.get(ayetIndex).getId()));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated for this activity get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        getIntent().getExtras().getBoolean("backManually", false);
        // Closes with the same slide animation used when opening settings.
        finish();
        overridePendingTransition(R.anim.leftin, R.anim.rightout);
    }

    /**
     * Runs the search off the UI thread: doInBackground writes the static ayetList, then
     * onPostExecute on the UI thread sizes the adapters and shows the result, or closes the
     * activity when nothing matched. onPreExecute opens the loading dialog and both outcomes
     * dismiss it.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Logger.log("doInBackground ..");
            // Assigned on the background thread; ayetCount is left for onPostExecute, which runs
            // on the UI thread.
            ayetList = RiyazusSalihinApplication.getInstance().getDataStore().searchAyets(searchTerm);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Logger.log("onPostExecute ..");

            if (ayetList.size() > 0) {
                // ayetCount is updated before the adapters' notifyDataSetChanged() calls, because
                // their page count getCount() reads it.
                ayetCount = ayetList.size();
                horizontalAdapter.notifyDataSetChanged();
                verticalAdapter.notifyDataSetChanged();
                // ayetIndex still holds the "hadisIndex" extra here, 0 when absent.
                showAyet(ayetIndex);
            } else {
                // No match: the search referrer shows a toast and closes the activity.
                if (referrer.equals("ayet_ara_dialog")) {
                    Logger.log("no results for searching ..");
                    showToast("Sonuç bulunamadı. Başka kelimeler deneyebilirsiniz.");
                    finish();
                } else if (referrer.equals("ayet_listele_dialog")) {
                    Logger.log("no resutls ..");
                    showToast("Ayet bulunamadı.");
                    finish();
                } else if (referrer.equals("ayarlar_activity")) {
                    Logger.log("aa ..");
                }
            }
            dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            Logger.log("onPreExecute ..");
            showLoadingDialog();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Builds one AyetPageFragment per list position; the state-saving base class destroys
     * fragments that scroll away and rebuilds them from their arguments.
     */
    public class AyetPagerAdapter extends FragmentStatePagerAdapter {
        public AyetPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the static count rather than ayetList.size(), so ayetCount must be updated
            // before any notify.
            return ayetCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the position is passed; the fragment reads the ayet from the static list when
            // its view is created.
            return AyetPageFragment.newInstance(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated
            return POSITION_NONE;
        }
    }

    /**
     * A fragment containing a simple view.
     */
    public static class AyetPageFragment extends Fragment {

        /**
         * Index into the static ayetList, taken from the "num" argument.
         */
        int position;

        /**
         * Panel layouts kept for showContent, which needs onCreateView to have run first.
         */
        RelativeLayout hadisContent;
        ScrollView hadisArapcaLayout;
        ScrollView hadisAciklamaLayout;
        ScrollView hadisSahabeLayout;

        /**
         * The position travels in the arguments bundle so a fragment the system recreates keeps
         * it.
         */
        static AyetPageFragment newInstance(int num) {
            AyetPageFragment f = new AyetPageFragment();

            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        public AyetPageFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the position falls back to 1.
            position = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pager_list, container, false);

            final TextView count = (TextView) rootView.findViewById(R.id.count);
            final TextView konu = (TextView) rootView.findViewById(R.id.konu);
            final TextView sure = (TextView) rootView.findViewById(R.id.sure);
            final TextView meal = (TextView) rootView.findViewById(R.id.ayet_meal);
            final TextView meal2 = (TextView) rootView.findViewById(R.id.ayet_meal2);
            final TextView arap2 = (TextView) rootView.findViewById(R.id.ayetArapca2);
            final TextView kaynak = (TextView) rootView.findViewById(R.id.kaynak);
            final TextView bilgi = (TextView) rootView.findViewById(R.id.bilgi);

            hadisContent = (RelativeLayout) rootView.findViewById(R.id.hadisContent);

            hadisArapcaLayout = (ScrollView) rootView.findViewById(R.id.hadisArapcaLayout);
            final TextView hadisArapca = (TextView) rootView.findViewById(R.id.hadisArapca);

            hadisAciklamaLayout = (ScrollView) rootView.findViewById(R.id.hadisAciklamaLayout);
            final TextView hadisAciklama = (TextView) rootView.findViewById(R.id.hadisAciklama);

            hadisSahabeLayout = (ScrollView) rootView.findViewById(R.id.hadisSahabeLayout);
            final TextView hadisSahabe = (TextView) rootView.findViewById(R.id.hadisSahabe);

            // Uses the activity's statics: the typeface loaded in onCreate and the sizes as
            // indexes into textScales.
            hadisArapca.setTypeface(arabicTypeface);
            arap2.setTypeface(arabicTypeface);
            meal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * textScales[trTextSize]);
            meal2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * textScales[trTextSize]);
            konu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 * textScales[trTextSize]);
            sure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 * textScales[trTextSize]);
            konu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * textScales[trTextSize]);
            sure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * textScales[trTextSize]);
            kaynak.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * textScales[trTextSize]);
            bilgi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * textScales[trTextSize]);

            hadisArapca.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32 * textScales[arTextSize]);
            arap2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32 * textScales[arTextSize]);
            hadisAciklama.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * textScales[trTextSize]);
            hadisSahabe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * textScales[trTextSize]);

            // position must be below ayetList.size(); a page built after the list shrinks throws
            // here.
            Ayet ayet = ayetList.get(position);

            // The counter is 1-based: position 0 of 7 shows "1 / 7".
            count.setText(String.valueOf(position + 1) + " / " + ayetList.size());
            konu.setText("Konu : " + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getKonu()));
            sure.setText("Sure : " + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getIsim()) + " Suresi Ayet " + ayet.getAyetno());

            // Search results get their meal with matched terms coloured; other sources get plain
            // text.
            if (!referrer.equals("ayet_ara_dialog")) {
                meal.setText("\n   " + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getMeal()) + "\n");
                meal2.setText("\n   " + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getMeal()) + "\n");
            } else {
                meal.setText(highlightSearchTerms("\n   " + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getMeal()) + "\n"), TextView.BufferType.SPANNABLE);
                meal2.setText(highlightSearchTerms("\n   " + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getMeal()) + "\n"), TextView.BufferType.SPANNABLE);
            }

            // colour the trailing verse number (and the opening of the first verse)
            int amount = ayet.getAyetno();
            // Counts digits of the ayet number: 12 gives (int)(1.079 + 1) = 2, so the span covers
            // the last 3 + 1 = 4 characters, while ayet 7 covers the last 3. ayetno must be at
            // least 1 and the text at least that long, or setSpan throws.
            int numberOfDigits = (int) (Math.log10(amount) + 1);
            Spannable tashkil = new SpannableString(RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getAyet()));
            tashkil.setSpan(new ForegroundColorSpan(Color.parseColor("#047f89")),
                    tashkil.length() - 3 - (numberOfDigits - 1),
                    tashkil.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // For the first ayet the first two characters get the same colour.
            if (ayet.getAyetno() == 1) {
                tashkil.setSpan(new ForegroundColorSpan(Color.parseColor("#047f89")),
                        0,
                        2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            hadisArapca.setText(tashkil);
            // One Spannable object is set on both Arabic views.
            arap2.setText(tashkil);

            // arap2 and meal2 show only in stream mode, so a vertical page carries the Arabic and
            // the meal together.
            if (viewMode == ReadAyetActivity.VIEW_STREAM) {
                if (arap2.getVisibility() == View.GONE)
                    arap2.setVisibility(View.VISIBLE);
            } else {
                if (arap2.getVisibility() == View.VISIBLE)
                    arap2.setVisibility(View.GONE);
            }

            if (viewMode == ReadAyetActivity.VIEW_STREAM) {
                if (meal2.getVisibility() == View.GONE)
                    meal2.setVisibility(View.VISIBLE);
            } else {
                if (meal2.getVisibility() == View.VISIBLE)
                    meal2.setVisibility(View.GONE);
            }

            hadisAciklama.setText("Tefsir : \n" + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getTefsir()));

            // The text is looked up by sure name, so every ayet of a sure shows the same text
            // here.
            String nuzul = RiyazusSalihinApplication.getInstance().getTextCleaner().clean(RiyazusSalihinApplication.getInstance().getDataStore().getRevelation(ayet.getIsim()));
            hadisSahabe.setText("Nuzul : \n" + nuzul);

            kaynak.setText("Kaynak : " + RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ayet.getIsim())
                    + " Suresi, Ayet " + ayet.getAyetno()
                    + ", Sayfa " + ayet.getSayfano()
                    + ", Sure No " + ayet.getSureno()
                    + ", Cüz " + ayet.getCuzno());

            // A zero read count gives the first-read message; otherwise the count and stored last
            // date are shown.
            if (RiyazusSalihinApplication.getInstance().getSettings().getReadCount(ayet.getId()) != 0)
                bilgi.setText("Bilgi : Bu ayeti daha önce " + RiyazusSalihinApplication.getInstance().getSettings().getReadCount(ayet.getId()) + " kez, en son " + RiyazusSalihinApplication.getInstance().getSettings().getLastDate(ayetList.get(position).getId()) + " tarihinde okudunuz.");
            else
                bilgi.setText("Bilgi : Bu ayet ilk kez okundu.");


            // Page icons set the static mode and switch this page's panels at once; pages already
            // built keep their panel until they are rebuilt.
            ImageView tr = (ImageView) rootView.findViewById(R.id.tr);
            tr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("show tr tr tr ..");
                    ReadAyetActivity.contentMode = 0;
                    showContent(0);
                }
            });

            ImageView sa = (ImageView) rootView.findViewById(R.id.sa);
            sa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("show ar ar ar ..");
                    ReadAyetActivity.contentMode = 1;
                    showContent(1);
                }
            });

            ImageView aciklama = (ImageView) rootView.findViewById(R.id.aciklama);
            aciklama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("show aciklama ..");
                    ReadAyetActivity.contentMode = 2;
                    showContent(2);
                }
            });

            ImageView btnKaynak = (ImageView) rootView.findViewById(R.id.btn_ravi);
            btnKaynak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("show nuzul ..");
                    ReadAyetActivity.contentMode = 3;
                    showContent(3);
                }
            });

            ImageView prev = (ImageView) rootView.findViewById(R.id.la);
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("prev ..");
                }
            });

            ImageView next = (ImageView) rootView.findViewById(R.id.ra);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("next ..");
                }
            });

            bindListeners();
            // Applies the static contentMode so a new page opens on the panel last chosen.
            showContent(contentMode);

            return rootView;
        }

        private Spannable highlightSearchTerms(String input) {
            // Example: "rahmet, sabır" contains a space, so commas are removed and it splits into
            // "rahmet" and "sabır"; "a,b" has no space and splits on commas. Each term is quoted
            // so regex symbols match literally.
            Spannable word = null;
            Logger.log("modify search terms ..");


            // searchTerm must be non-null here.
            String str = searchTerm;
            String[] arr;

            str.replace(",", "");
            if (str.contains(" ")) {
                str = str.replace(",", "");
                arr = str.split(" ");
            } else if (str.contains(",")) {
                Logger.log("case 2 ..");
                arr = str.split(",");
            } else {
                arr = str.split(" ");
            }


            word = new SpannableString(input);

            for (int i = 0; i < arr.length; i++) {
                Pattern pattern = Pattern.compile(Pattern.quote(arr[i].toLowerCase(Locale.getDefault())));
                // Matching runs on a lowercased copy, which makes it case-insensitive; its offsets
                // are applied to the original text, so they line up only while lowercasing keeps
                // the string length.
                Matcher matcher = pattern.matcher(input.toLowerCase(Locale.getDefault()));
                while (matcher.find()) {
                    // create the positiveColor span
                    ForegroundColorSpan positiveColorSpan = new ForegroundColorSpan(Color.RED);

                    // mark the positiveColor span
                    word.setSpan(positiveColorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return word;
        }

        private void bindListeners() {

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        public void showContent(int mode) {
            // Leaves exactly one of the four panels visible; a mode outside 0..3 changes nothing.
            switch (mode) {
                case 0:
                    Logger.log("show tr ..");
                    hadisArapcaLayout.setVisibility(View.INVISIBLE);
                    hadisAciklamaLayout.setVisibility(View.INVISIBLE);
                    hadisSahabeLayout.setVisibility(View.INVISIBLE);
                    hadisContent.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    Logger.log("show arapça ..");
                    hadisContent.setVisibility(View.INVISIBLE);
                    hadisAciklamaLayout.setVisibility(View.INVISIBLE);
                    hadisSahabeLayout.setVisibility(View.INVISIBLE);
                    hadisArapcaLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Logger.log("show açiklama ..");
                    hadisContent.setVisibility(View.INVISIBLE);
                    hadisArapcaLayout.setVisibility(View.INVISIBLE);
                    hadisSahabeLayout.setVisibility(View.INVISIBLE);
                    hadisAciklamaLayout.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    Logger.log("show nuzul ..");
                    hadisContent.setVisibility(View.INVISIBLE);
                    hadisArapcaLayout.setVisibility(View.INVISIBLE);
                    hadisAciklamaLayout.setVisibility(View.INVISIBLE);
                    hadisSahabeLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
