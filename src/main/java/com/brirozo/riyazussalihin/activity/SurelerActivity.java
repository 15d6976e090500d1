/*
 * Shows the sures in a searchable RecyclerView and, once they are loaded, can offer to resume the
 * bookmarked ayet. onCreate tints the system bars, sets the title font, sizes the bookmark
 * overlay, starts LoadSuresTask and then reads the saved bookmark from settings. The task fetches
 * the sure list off the main thread. Its onPostExecute, back on the main thread, installs a
 * SureAdapter, dismisses the progress dialog and decides whether to show the overlay. Search text
 * from the action bar goes to the adapter's filter, and the overlay's go action opens
 * ReadAyetActivity at the saved position.
 */
package com.brirozo.riyazussalihin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;
import com.brirozo.riyazussalihin.adapter.SureAdapter;
import com.brirozo.riyazussalihin.model.Fasil;
import com.brirozo.riyazussalihin.model.Sure;
import com.brirozo.riyazussalihin.text.CustomTypefaceSpan;
import com.brirozo.riyazussalihin.text.DividerItemDecoration;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import text.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SurelerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{

	private RecyclerView           recyclerView;
	private SureAdapter            adapter;
	private ActionBar actionBar;

	private MaterialDialog progressDialog;

	/**
	 * Display size and scale start at a 1080 x 1920 reference and a 1.0 factor;
	 * setupBookmarkDialog replaces them with the real metrics before any overlay view is
	 * positioned.
	 */
	private float screenWidth = 1080;
	private float screenHeight = 1920;
	private float statusBarHeight = 0;
	private float scale = 1.0f;

	private FrameLayout bookmarkFrame;
	private ImageView bookmarkDialogBg;
	private ImageView bookmarkDialogTitle;
	private ImageView bookmarkDialogSummary;
	private ImageView bookmarkDialogBtnGo;
	private ImageView bookmarkDialogBtnClose;

	/**
	 * Bookmark values filled by loadSavedState; the string default "empty" and the index default
	 * -1 mean nothing was saved.
	 */
	private String savedKonu, savedRavi, savedSure;
	private int savedKonuAyetIndex, savedSureAyetIndex;

	private String currentSure;

	private List<Fasil> fasilList = new ArrayList<>();
	/**
	 * Replaced by the background task with the data store's list, then handed to the adapter in
	 * onPostExecute.
	 */
	private List<Sure> sureList   = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fasillar);

		// Colours both the status bar and the navigation bar with the primary dark colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);

		actionBar = getSupportActionBar();
		// The action bar title is rebuilt as a span over its full length, so the whole title draws
		// with the DemiBold asset font.
		String title = actionBar.getTitle().toString();
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AvenirNext-DemiBold.ttf");
		SpannableStringBuilder SS = new SpannableStringBuilder(title);
		SS.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		actionBar.setTitle(SS);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		// Runs before the list exists, so the overlay views are sized and placed whether or not
		// the bookmark is ever shown.
		setupBookmarkDialog();

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		// loadSavedState may follow execute because onPostExecute runs on the main thread only
		// after onCreate returns, so the saved fields are set before showBookmarkIfSaved reads
		// them.
		new LoadSuresTask().execute("");
		loadSavedState();
	}

	private void setupBookmarkDialog()
	{
		// Every Y position below is a reference value times scale, minus the status bar height;
		// with scale 1 and a 63-pixel status bar the title lands at 655 - 63 = 592.
		statusBarHeight = getStatusBarHeight();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Maps reference pixels to this screen, e.g. a 720-pixel-wide display gives 720 / 1080 ≈
		// 0.667, making the background 924 × 0.667 ≈ 616 pixels wide.
		scale = screenWidth / 1080;

		// The overlay frame is made as large as the whole display by editing its layout params in
		// place.
		ViewGroup.LayoutParams layoutParams = findViewById(R.id.frameBookmarkDialog).getLayoutParams();
		layoutParams.width = (int) screenWidth;
		layoutParams.height = (int) screenHeight;

		bookmarkFrame = (FrameLayout) findViewById(R.id.frameBookmarkDialog);

		bookmarkDialogBg = (ImageView) findViewById(R.id.bookmark_dialog_bg);
		bookmarkDialogBg.getLayoutParams().width = (int) (924 * scale);
		bookmarkDialogBg.getLayoutParams().height  = (int) (818 * scale);
		// Only Y differs between the overlay images; each one is pinned to X = 0.
		bookmarkDialogBg.setX(0);
		bookmarkDialogBg.setY(532 * scale - statusBarHeight);

		bookmarkDialogTitle = (ImageView) findViewById(R.id.bookmark_dialog_title);
		bookmarkDialogTitle.getLayoutParams().width = (int) (536 * scale);
		bookmarkDialogTitle.getLayoutParams().height  = (int) (57 * scale);
		bookmarkDialogTitle.setX(0);
		bookmarkDialogTitle.setY(655 * scale - statusBarHeight);

		bookmarkDialogSummary = (ImageView) findViewById(R.id.bookmark_dialog_summary);
		bookmarkDialogSummary.getLayoutParams().width = (int) (581 * scale);
		bookmarkDialogSummary.getLayoutParams().height  = (int) (77 * scale);
		bookmarkDialogSummary.setX(0);
		bookmarkDialogSummary.setY(794 * scale - statusBarHeight);

		bookmarkDialogBtnGo = (ImageView) findViewById(R.id.bookmark_dialog_btn_go);
		bookmarkDialogBtnGo.getLayoutParams().width = (int) (804 * scale);
		bookmarkDialogBtnGo.getLayoutParams().height  = (int) (190 * scale);
		bookmarkDialogBtnGo.setX(0);
		bookmarkDialogBtnGo.setY(947 * scale - statusBarHeight);

		bookmarkDialogBtnClose = (ImageView) findViewById(R.id.bookmark_dialog_btn_kapat);
		bookmarkDialogBtnClose.getLayoutParams().width = (int) (381 * scale);
		bookmarkDialogBtnClose.getLayoutParams().height  = (int) (141 * scale);
		bookmarkDialogBtnClose.setX(0);
		bookmarkDialogBtnClose.setY(1171 * scale - statusBarHeight);
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; when the lookup yields no
	 * resource id the height is 0 and the overlay is not shifted.
	 */
	public int getStatusBarHeight()
	{
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = getResources().getDimensionPixelSize(resourceId);
		}
		Logger.log("status bar height : " + result);
		return result;
	}

	/**
	 * Builds an indeterminate progress dialog and keeps it in progressDialog so hideLoading can
	 * dismiss it.
	 */
	private void showLoading()
	{
		progressDialog = new MaterialDialog.Builder(SurelerActivity.this)
				.title(R.string.loading)
				.content(R.string.please_wait)
				.progress(true, 0)
				.build();
		progressDialog.show();
	}

	public void goBookmark(View view)
	{
		hideBookmarkDialog();
		openBookmarkedAyet();
	}

	public void closeBookmarkDialog(View view)
	{
		hideBookmarkDialog();
	}

	private void hideLoading()
	{
		// The null and isShowing checks let this run even when showLoading never ran or the dialog
		// is already gone.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Missing keys yield "empty" or -1, which showBookmarkIfSaved treats as no bookmark.
	 */
	private void loadSavedState()
	{
		savedSure = RiyazusSalihinApplication.getInstance().getSettings().getPrefString("saved_sure", "empty");
		savedKonu = RiyazusSalihinApplication.getInstance().getSettings().getPrefString("saved_konu", "empty");
		savedRavi = RiyazusSalihinApplication.getInstance().getSettings().getPrefString("saved_ravi", "empty");
		savedSureAyetIndex = RiyazusSalihinApplication.getInstance().getSettings().getPrefInt("saved_sureler_ayet_index", -1);
		savedKonuAyetIndex = RiyazusSalihinApplication.getInstance().getSettings().getPrefInt("saved_konular_ayet_index", -1);
		Logger.log("saved SURE : > " + currentSure);
		Logger.log("saved KONU : > " + savedKonu);
		Logger.log("saved RAVİ : > " + savedRavi);
		Logger.log("saved SURE AYET INDEX : > " + savedSureAyetIndex);
		Logger.log("saved KONU AYET INDEX : > " + savedKonuAyetIndex);
	}

	private void showBookmarkIfSaved()
	{
		// no bookmark prompt when coming back from the reading screen
		if (savedSureAyetIndex != -1 && !savedSure.equals("empty")
				&& !getIntent().getExtras().getString("referrer", "empty").equals("reading"))
		{
			resumeBookmark();
		}
	}

	private void resumeBookmark()
	{
		showBookmarkDialog();
	}

	public void showBookmarkDialog()
	{
		bookmarkFrame.setVisibility(View.VISIBLE);
	}

	public void hideBookmarkDialog()
	{
		// INVISIBLE hides the overlay but keeps its full-screen space in the layout.
		bookmarkFrame.setVisibility(View.INVISIBLE);
	}

	private void openBookmarkedAyet()
	{
		Logger.log("Kaldığın yerden devam et ..");

			Logger.log("open ayet related with sure ..");
			// Opens the saved sure at the saved sure ayet index with type "sure", and the referrer
			// names the bookmark dialog as the source; the saved konu is passed along too.
			Intent intent = new Intent(SurelerActivity.this, ReadAyetActivity.class);
			intent.putExtra("referrer", "sureler_act_bookmark_dialog");
			intent.putExtra("konu", savedKonu);
			intent.putExtra("sure", savedSure);
			intent.putExtra("type", "sure");
			intent.putExtra("ayetIndex", savedSureAyetIndex);
			intent.putExtra("saved", true);
			intent.putExtra("backManually", true);
			startActivity(intent);
			// onBackPressed plays the mirrored leftin/rightout pair.
			overridePendingTransition(R.anim.rightin, R.anim.lefout);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu;
		// this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_fasillar, menu);

		// The search item's action view is a SearchView; this activity becomes its listener, so
		// each keystroke and each submit reaches the two callbacks below.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		searchView.setQueryHint(getResources().getString(R.string.search_hint_sureler));

		// listening to search query text change
		searchView.setOnQueryTextListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// Wrapping the base context with Calligraphy lets it apply custom fonts to the views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.leftin, R.anim.rightout);
	}

	/**
	 * When user changes the text
	 */
	@Override
	public boolean onQueryTextChange(String newText)
	{
		// newText is text entered by user to SearchView
		Logger.log("onQueryTextChange >  .. query " + newText);
		// adapter stays null until LoadSuresTask finishes, so text typed earlier filters nothing;
		// returning false keeps the SearchView's default handling.
		if (adapter != null)
			adapter.filter(newText);
		return false;
	}

	/**
	 * When user submits the search query
	 */
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// query is text entered by user to SearchView
		Logger.log("onQueryTextSubmit > query .. " + query);
		if (adapter != null)
			adapter.filter(query);
		return false;
	}


	/**
	 * Loads the sure list off the main thread, between showing a progress dialog and running the
	 * bookmark check.
	 */
	private class LoadSuresTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			Logger.log("onPreExecute ..");
			showLoading();
		}

		@Override
		protected String doInBackground(String... params) {
			Logger.log("doInBackground ..");
			// Runs on a background thread; the first call may parse the whole data asset, while
			// later calls get the data store's cached list.
			sureList = RiyazusSalihinApplication.getInstance().getDataStore().getSureList();
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			Logger.log("onPostExecute ..");
			adapter = new SureAdapter(SurelerActivity.this, sureList);
			recyclerView.setAdapter(adapter);
			hideLoading();
			// Checked only after the list is on screen, so the overlay appears over a populated
			// list.
			showBookmarkIfSaved();
		}

		@Override
		protected void onProgressUpdate(Void... values) {}
	}

}
