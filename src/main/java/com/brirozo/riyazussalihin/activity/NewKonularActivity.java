/*
 * Shows a searchable list of Konu items and offers to resume a saved reading position. onCreate
 * styles the bars and title, sizes a bookmark overlay to the screen, and wires taps to open
 * ReadAyetActivity for the tapped Konu. It then starts LoadKonularTask and reads saved values from
 * the app settings. The task loads konuList off the main thread, installs a KonuAdapter and calls
 * resumeSavedKonu, which may show the overlay; the overlay's go handler hides it and opens the
 * reader at the saved index. Search text from the action bar is passed to the adapter's filter.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;
import com.brirozo.riyazussalihin.adapter.KonuAdapter;
import com.brirozo.riyazussalihin.adapter.RaviAdapter;
import com.brirozo.riyazussalihin.model.Konu;
import com.brirozo.riyazussalihin.model.Ravi;
import com.brirozo.riyazussalihin.text.CustomTypefaceSpan;
import com.brirozo.riyazussalihin.text.DividerItemDecoration;
import com.brirozo.riyazussalihin.text.RecyclerItemClickListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import text.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NewKonularActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{
	private ActionBar actionBar;
	private RecyclerView recyclerView;

	private RaviAdapter raviAdapter;
	private KonuAdapter konuAdapter;

	/**
	 * Built fresh by each showLoading call; hideLoading dismisses it only when it exists and is
	 * showing.
	 */
	private MaterialDialog progressDialog;
	// saved reading state
	private String savedSure;
	private String savedKonu;
	private String savedRavi;
	private int savedSureAyetIndex;
	/**
	 * -1, the default used in loadSavedState, means no saved index. resumeSavedKonu tests this
	 * value together with savedKonu before showing the overlay, and openSavedAyet sends it to the
	 * reader as ayetIndex.
	 */
	private int savedKonularAyetIndex;
	//
	// BookmarkDialog
	private FrameLayout bookmarkDialogFrame;
	/**
	 * Positioned in setupBookmarkDialog; showBookmarkDialog and hideBookmarkDialog only toggle the
	 * visibility of bookmarkDialogFrame.
	 */
	private ImageView bookmarkDialogBg, bookmarkDialogTitle, bookmarkDialogSummary, bookmarkDialogBtnGo, bookmarkDialogBtnClose;
	//
	// related with scaling
	private float screenWidth = 1080.0f;
	private float screenHeight = 1920.0f;
	private float statusBarHeight = 0f;
	/**
	 * setupBookmarkDialog replaces this with screen width divided by 1080, so every size and
	 * offset there is written for a 1080-px-wide screen and scaled linearly.
	 */
	private float scale = 1.0f;
	//
	private List<Ravi> raviList = new ArrayList<>();
	/**
	 * Replaced wholesale by LoadKonularTask with the data store's list; the tap handler reads
	 * items from it by position.
	 */
	private List<Konu> konuList = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raviler);
		Logger.log("new konular activity!!!!!!! ..");
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);

		actionBar = getSupportActionBar();
		String customFont = "fonts/AvenirNext-DemiBold.ttf";
		Typeface typeface = Typeface.createFromAsset(getAssets(), customFont);
		String title = actionBar.getTitle().toString();
		SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(title);
		// The span covers the whole title, and SPAN_EXCLUSIVE_INCLUSIVE makes text appended at its
		// end take the same typeface.
		actionBarTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		actionBar.setTitle(actionBarTitle);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// Fills bookmarkDialogFrame, which showBookmarkDialog uses later when loading finishes.
		setupBookmarkDialog();

		/**
		 * LinearLayoutManager shows items at same size
		 */
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickCallback() {
			@Override public void onClick(View view, int position)
			{
				Logger.log("onClick position >  .. " + position);
				// The tapped position picks the Konu whose title goes to the reader as the "konu"
				// extra; "referrer" tells the reader which screen opened it.
				final Konu konu = konuList.get(position);
				Intent intent = new Intent(NewKonularActivity.this, ReadAyetActivity.class);
				intent.putExtra("konu", konu.getTitle());
				intent.putExtra("referrer", "new_konu_activity");
				startActivity(intent);
			}

			// Long presses are received but ignored.
			@Override public void onItemLongClick(View view, int position)
			{
			}
		}) );

		// load konular
		new LoadKonularTask().execute("");
		// Always runs before the task's onPostExecute, because that callback is posted to the main
		// thread and waits for onCreate to return; resumeSavedKonu therefore sees the values read
		// here.
		loadSavedState();
	}

	private void setupBookmarkDialog()
	{
		// Read first because every Y offset below subtracts it from the scaled position.
		statusBarHeight = getStatusBarHeight();
		/**
		 * setting screen related values that we need to
		 * resize views and bookmarkDialog elements
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Example: a 720-px-wide screen gives scale 0.667, so the background below becomes 616 by
		// 545 px, since 924 and 818 are scaled and then truncated by the int cast.
		scale = screenWidth / 1080f;
		//
		int newWidth = (int) screenWidth;
		int newHeight = (int) screenHeight;
		ViewGroup.LayoutParams frameParams;

		// resize main view
		frameParams = ( (FrameLayout) findViewById(R.id.frameBookmarkDialog) ).getLayoutParams();
		// The frame takes the full screen size in pixels, so the overlay spans the whole display;
		// the layout params are changed in place.
		frameParams.width = newWidth;
		frameParams.height = newHeight;

		bookmarkDialogFrame = (FrameLayout) findViewById(R.id.frameBookmarkDialog);

		bookmarkDialogBg = (ImageView) findViewById(R.id.bookmark_dialog_bg);
		frameParams = bookmarkDialogBg.getLayoutParams();
		frameParams.width = (int) ( 924 * scale );
		frameParams.height = (int) ( 818 * scale );
		bookmarkDialogBg.setX(0);
		// Example: at scale 1.0 with a 63-px status bar, the background's top lands at 532 - 63 =
		// 469 px. Each overlay element is placed at X 0.
		bookmarkDialogBg.setY(532 * scale - statusBarHeight);

		bookmarkDialogTitle = (ImageView) findViewById(R.id.bookmark_dialog_title);
		frameParams = bookmarkDialogTitle.getLayoutParams();
		frameParams.width = (int) ( 536 * scale );
		frameParams.height = (int) ( 57 * scale );
		bookmarkDialogTitle.setX(0);
		bookmarkDialogTitle.setY(655 * scale - statusBarHeight);

		bookmarkDialogSummary = (ImageView) findViewById(R.id.bookmark_dialog_summary);
		frameParams = bookmarkDialogSummary.getLayoutParams();
		frameParams.width = (int) ( 581 * scale );
		frameParams.height = (int) ( 77 * scale );
		bookmarkDialogSummary.setX(0);
		bookmarkDialogSummary.setY(794 * scale - statusBarHeight);

		bookmarkDialogBtnGo = (ImageView) findViewById(R.id.bookmark_dialog_btn_go);
		frameParams = bookmarkDialogBtnGo.getLayoutParams();
		frameParams.width = (int) ( 804 * scale );
		frameParams.height = (int) ( 190 * scale );
		bookmarkDialogBtnGo.setX(0);
		bookmarkDialogBtnGo.setY(947 * scale - statusBarHeight);

		bookmarkDialogBtnClose = (ImageView) findViewById(R.id.bookmark_dialog_btn_kapat);
		frameParams = bookmarkDialogBtnClose.getLayoutParams();
		frameParams.width = (int) ( 381 * scale );
		frameParams.height = (int) ( 141 * scale );
		bookmarkDialogBtnClose.setX(0);
		bookmarkDialogBtnClose.setY(1171 * scale - statusBarHeight);
	}

	public int getStatusBarHeight()
	{
		int result = 0;
		// Looks up the platform's own "status_bar_height" dimension. getIdentifier returns 0 when
		// no such resource exists, so the result stays 0 and the overlay offsets are not shifted.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if( resourceId > 0 ) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		Logger.log("status bar height : " + result);
		return result;
	}

	private void showLoading()
	{
		// progress(true, 0) makes the dialog an indeterminate spinner.
		progressDialog = new MaterialDialog.Builder(this).title(R.string.loading)
		                                                 .content(R.string.please_wait)
		                                                 .progress(true, 0)
		                                                 .build();
		progressDialog.show();
	}

	private void hideLoading()
	{
		if( progressDialog != null && progressDialog.isShowing() )
			progressDialog.dismiss();
	}

	private void loadSavedState()
	{
		// values
		savedSure = RiyazusSalihinApplication.getInstance()
		                                     .getSettings()
		                                     .getPrefString("saved_sure", "empty");
		savedKonu = RiyazusSalihinApplication.getInstance()
		                                     .getSettings()
		                                     .getPrefString("saved_konu", "empty");
		savedRavi = RiyazusSalihinApplication.getInstance()
		                                     .getSettings()
		                                     .getPrefString("saved_ravi", "empty");
		// indexes
		savedSureAyetIndex = RiyazusSalihinApplication.getInstance()
		                                              .getSettings()
		                                              .getPrefInt("saved_sureler_ayet_index", -1);
		savedKonularAyetIndex = RiyazusSalihinApplication.getInstance()
		                                                 .getSettings()
		                                                 .getPrefInt("saved_konular_ayet_index", -1);
		Logger.log("saved SURE : > " + savedSure);
		Logger.log("saved KONU : > " + savedKonu);
		Logger.log("saved RAVİ : > " + savedRavi);
		Logger.log("saved SURE AYET INDEX : > " + savedSureAyetIndex);
		Logger.log("saved KONU AYET INDEX : > " + savedKonularAyetIndex);
	}

	private void resumeSavedKonu()
	{
		// All three must hold: a saved index other than -1, a saved konu other than the "empty"
		// default, and a launching intent whose "referrer" extra is not "reading". A missing
		// referrer reads as "empty" and passes.
		if( ( savedKonularAyetIndex != -1 )
				    && !savedKonu.equals("empty")
				    && !( getIntent().getExtras()
				                     .getString("referrer", "empty")
				                     .equals("reading") ) ) {
			showBookmarkIfNeeded();
		}
	}

	private void showBookmarkIfNeeded()
	{
		showBookmarkDialog();
	}

	public void openSavedAyet()
	{
		Logger.log("Kaldığın yerden devam et ..");
		Logger.log("open hadis related with ravi ..");
		Intent intent = new Intent(NewKonularActivity.this, ReadAyetActivity.class);
		intent.putExtra("referrer", "new_konular_act_bookmark_dialog");
		// Sends the saved konu, sure and ravi strings plus the konu index, with "type" set to
		// "konu" and both "saved" and "backManually" set to true.
		intent.putExtra("konu", savedKonu);
		intent.putExtra("sure", savedSure);
		intent.putExtra("ravi", savedRavi);
		intent.putExtra("type", "konu");
		intent.putExtra("ayetIndex", savedKonularAyetIndex);
		intent.putExtra("saved", true);
		intent.putExtra("backManually", true);
		startActivity(intent);
		// The leftin/rightout transition is the reverse of the rightin/lefout pair used in
		// onBackPressed.
		overridePendingTransition(R.anim.leftin, R.anim.rightout);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_fasillar, menu);

		// Set up the SearchView
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getResources().getString(R.string.search_hint_konular_konular));
		// Both query callbacks below are delivered to this activity.
		searchView.setOnQueryTextListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	@Override protected void attachBaseContext(Context newBase)
	{
		// Wrapping the base context lets Calligraphy apply custom fonts to inflated views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
		// animate between activities
		overridePendingTransition(R.anim.rightin, R.anim.lefout);
	}

	@Override public boolean onQueryTextSubmit(String query)
	{
		Logger.log("onQueryTextSubmit >  .. " + query);
		// konuAdapter is null until LoadKonularTask finishes, so a query made before then is
		// ignored rather than filtered.
		if (konuAdapter != null)
			konuAdapter.filter(query);
		// Returning false lets the SearchView also perform its default submit action.
		return false;
	}

	@Override public boolean onQueryTextChange(String newText)
	{
		Logger.log("onQueryTextChange >  .. " + newText);
		// Filters on every keystroke; clearing the box calls filter with an empty string.
		if (konuAdapter != null)
			konuAdapter.filter(newText);
		return false;
	}

	// AsyncTask<TypeOfVarArgParams , ProgressValue , ResultValue>
	private class LoadKonularTask extends AsyncTask<String, Void, String>
	{
		@Override protected void onPreExecute()
		{
			Logger.log("onPreExecute ..");
			showLoading();
		}

		@Override protected String doInBackground(String... args)
		{
			Logger.log("doInBackground ..");
			// Runs on a worker thread. Only the list reference is replaced here, and all view work
			// waits for onPostExecute on the main thread.
			konuList = RiyazusSalihinApplication.getInstance()
			                                    .getDataStore()
			                                    .getKonuList();
			return "Executed";
		}

		@Override protected void onProgressUpdate(Void... values)
		{
		}

		@Override protected void onPostExecute(String result)
		{
			Logger.log("onPostExecute ..");
			raviAdapter = new RaviAdapter(raviList);
			// The adapter is set before the spinner is hidden, and resumeSavedKonu runs last so
			// the overlay appears over the filled list.
			konuAdapter = new KonuAdapter(konuList);
			recyclerView.setAdapter(konuAdapter);
			hideLoading();
			resumeSavedKonu();
		}
	}

	// Bookmark dialog buttons
	public void goBookmark(View v)
	{
		// Hides the overlay before starting the reader so it is no longer visible on return.
		hideBookmarkDialog();
		openSavedAyet();
	}

	public void closeBookmarkDialog(View v)
	{
		hideBookmarkDialog();
	}

	public void showBookmarkDialog()
	{
		bookmarkDialogFrame.setVisibility(View.VISIBLE);
	}

	public void hideBookmarkDialog()
	{
		// INVISIBLE hides the frame and stops it receiving touches while keeping its layout space.
		bookmarkDialogFrame.setVisibility(View.INVISIBLE);
	}
}
