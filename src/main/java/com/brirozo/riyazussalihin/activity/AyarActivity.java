/*
 * Settings screen whose state lives in the default SharedPreferences. onCreate reads the stored
 * values, tints the system bars, restyles the title, and syncs the notification and alarm
 * switches. It finishes by loading the last saved reading positions, which openAyetlerSaved and
 * openKonularSaved test against the "empty" fallback. Toggles and text-size choices are written
 * back at once through one shared editor. The other handlers hand off to the daily notifications
 * screen, the reading screen, the store listing or a share sheet.
 */
package com.brirozo.riyazussalihin.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.text.CustomTypefaceSpan;
import com.brirozo.riyazussalihin.text.LayoutDefaults;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import text.logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class AyarActivity extends AppCompatActivity {

	/**
	 * Unlike the four arrays below, this one starts with an extra "onemli" entry, so its index i
	 * lines up with index i-1 of prayerTimeLabels, the two key arrays and notificationIds.
	 */
	public static final String[] prayerTimeValues           = {"onemli", "sabah", "ogle", "ikindi", "aksam", "yatsi"};
	public static final String[] prayerTimeLabels           = {"Sabah Vakti", "Öğle Vakti", "İkindi Vakti", "Akşam Vakti", "Yatsı Vakti"};
	/**
	 * Same sabah-to-yatsı order as prayerTimeLabels, so index 0 is sabah and index 4 is yatsı.
	 */
	private static final String[] prayerTimePrefKeys  = {"prayer_time_sabah", "prayer_time_ogle", "prayer_time_ikindi", "prayer_time_aksam", "prayer_time_yatsi"};
	/**
	 * Read by restoreAlarmCheckboxes by index, pairing key i with switch i of alarmCheckboxes.
	 */
	private static final String[] alarmPrefKeys       = {"sabah_alarm_on", "ogle_alarm_on", "ikindi_alarm_on", "aksam_alarm_on", "yatsi_alarm_on"};
	public static final int[] notificationIds  = {12341, 12342, 12343, 12344, 12345};

	private SharedPreferences        preferences;
	/**
	 * Created once in onCreate and reused by every setter here; each change is committed with
	 * apply(), which writes asynchronously.
	 */
	private SharedPreferences.Editor preferencesEditor;
	private Context                  context;

	private TextView         notificationsSummary;
	private AppCompatCheckBox notificationsCheckbox;
	/**
	 * The two text sizes are indices into R.array.textSizes, not point sizes, and also serve as
	 * the preselected item in the size dialogs; the saved indices read -1 when nothing was stored.
	 */
	private int              savedSureAyetIndex, trTextSize, arTextSize, savedKonularHadisIndex, savedRaviHadisIndex;
	private String           savedSure, savedConcept, savedRaviName;
	private ActionBar actionBar;
	/**
	 * Order matters: switch i is restored from alarmPrefKeys[i].
	 */
	private ArrayList<SwitchCompat> alarmCheckboxes = new ArrayList<>();
	private boolean alarmsLoaded = false;
	private ArrayList<Calendar> alarmTimes  = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ayar);

		// Application context rather than the activity, so holding it in a field does not keep
		// this activity alive.
		this.context = getApplicationContext();

		preferences        = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor  = preferences.edit();
		trTextSize         = preferences.getInt("trTextSize", LayoutDefaults.defaultTrTextSize);
		arTextSize         = preferences.getInt("arTextSize", LayoutDefaults.defaultArTextSize);

		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);

		this.actionBar = getSupportActionBar();
		// Assumes the theme provides a support action bar; getSupportActionBar() returns null
		// otherwise and this line would throw.
		String title = actionBar.getTitle().toString();

		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/AvenirNext-Medium.ttf");
		SpannableStringBuilder SS = new SpannableStringBuilder(title);
		// The span covers the whole title, from 0 to its length, so every character is drawn in
		// the bundled font.
		SS.setSpan(new CustomTypefaceSpan("", myTypeface), 0, (title.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		actionBar.setTitle(SS);

		notificationsSummary    = (TextView) findViewById(R.id.bildirimler_summary);
		notificationsCheckbox   = (AppCompatCheckBox) findViewById(R.id.bildirimler_checkbox);
		// Must run after the two findViewById calls above, since it writes into both views.
		updateNotificationsUi();
		restoreAlarmCheckboxes();

		// Runs last in onCreate and fills savedSure and savedConcept, which the two open...Saved
		// handlers call equals on.
		loadSavedPositions();
	}

	private void updateNotificationsUi() {
		// Defaults to true, so before the user ever toggles it the switch shows checked and the
		// label reads "Açık".
		notificationsCheckbox.setChecked(preferences.getBoolean("notificationsOn", true));
		notificationsSummary.setText(preferences.getBoolean("notificationsOn", true) ? "Açık" : "Kapalı");
	}

	private void restoreAlarmCheckboxes() {
		for (int i = 0; i < alarmCheckboxes.size(); i++) {
			// A missing key reads as false, so an alarm that was never set shows switched off.
			boolean state = preferences.getBoolean(alarmPrefKeys[i], false);
			alarmCheckboxes.get(i).setChecked(state);
		}
		alarmsLoaded = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.rightin, R.anim.lefout);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void openGunlukBildirimler(View view) {
		startActivity(new Intent(this, NotificationsActivity.class));
	}

	public void toggleBildirimler(View view) {
		// The state is flipped by hand and then read back for the label and the stored value, so
		// all three always agree.
		notificationsCheckbox.setChecked(!notificationsCheckbox.isChecked());
		notificationsSummary.setText(notificationsCheckbox.isChecked() ? "Açık" : "Kapalı");
		preferencesEditor.putBoolean("notificationsOn", notificationsCheckbox.isChecked());
		preferencesEditor.apply();
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(AyarActivity.this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void openAyetlerSaved(View view) {
		Logger.log("Kaldığın yerden devam et ..");
		Logger.log("open hadis related with sure ..");
		String error = "";
		// "empty" is the fallback loadSavedPositions stores in savedSure when no sure was ever
		// saved; in that case a toast is shown instead of opening the reader.
		if (savedSure.equals("empty")) {
			error = "Kaldığın yer bulunamadı. Lütfen en az bir kez Ayetler bölümünden ayet aç.";
			showToast(error);
		} else {
			Intent intent = new Intent(this, ReadAyetActivity.class);
			intent.putExtra("referrer", "ayarlar_activity");
			intent.putExtra("konu", savedConcept);
			intent.putExtra("sure", savedSure);
			intent.putExtra("type", "sure");
			intent.putExtra("ayetIndex", savedSureAyetIndex);
			intent.putExtra("saved", true);
			intent.putExtra("backManually", true);
			startActivity(intent);
			overridePendingTransition(R.anim.rightin, R.anim.lefout);
		}
	}

	public void openKonularSaved(View view) {
		Logger.log("Kaldığın yerden devam et ..");
		Logger.log("open ayet related with konu ..");
		String error = "";
		// Same "empty" fallback as in openAyetlerSaved, here for the saved konu.
		if (savedConcept.equals("empty")) {
			error = "Kaldığın yer bulunamadı. Lütfen en az bir kez Konular bölümünden ayet aç.";
			showToast(error);
		} else {
			Intent intent = new Intent(this, ReadAyetActivity.class);
			intent.putExtra("referrer", "ayarlar_activity");
			intent.putExtra("konu", savedConcept);
			intent.putExtra("sure", savedSure);
			intent.putExtra("ravi", savedRaviName);
			intent.putExtra("type", "konu");
			// The konu position goes under the same "ayetIndex" key as the sure position in
			// openAyetlerSaved; only the "type" extra tells the two apart.
			intent.putExtra("ayetIndex", savedKonularHadisIndex);
			intent.putExtra("saved", true);
			intent.putExtra("backManually", true);
			startActivity(intent);
			// Slides with leftin/rightout, the reverse of the animation openAyetlerSaved uses.
			overridePendingTransition(R.anim.leftin, R.anim.rightout);
		}
	}

	private void loadSavedPositions() {
		savedSure = preferences.getString("saved_sure", "empty");
		savedConcept = preferences.getString("saved_konu", "empty");
		savedRaviName = preferences.getString("saved_ravi", "empty");
		// -1 marks a missing index; checkSavedIndices compares against it.
		savedSureAyetIndex = preferences.getInt("saved_sureler_ayet_index", -1);
		savedKonularHadisIndex = preferences.getInt("saved_konular_hadis_index", -1);
		savedRaviHadisIndex = preferences.getInt("saved_raviler_hadis_index", -1);

		Logger.log("saved SURE : > " + savedSure);
		Logger.log("saved KONU : > " + savedConcept);
		Logger.log("saved RAVİ : > " + savedRaviName);
		Logger.log("saved KONU HADIS INDEX : > " + savedKonularHadisIndex);
		Logger.log("saved RAVİ HADIS INDEX : > " + savedRaviHadisIndex);

		checkSavedIndices();
	}

	private void checkSavedIndices() {
		// Missing saved positions currently trigger no action
		if (savedSureAyetIndex == -1) {
		}
		if (savedKonularHadisIndex == -1) {
		}
	}

	public void rateApp(View view) {
		String appPackageName = getApplicationContext().getPackageName();
		try {
			// The market: scheme needs an installed store app; when none can handle it,
			// startActivity throws ActivityNotFoundException and the catch opens the same listing
			// in a browser.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}

	public void shareApp(View view) {
		String appPackageName = getApplicationContext().getPackageName();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// The shared text is the share_text string, a space, then app_short_link.
		sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + getString(R.string.app_short_link));
		startActivity(sendIntent);
	}

	public void setArTextSize(View view) {
		new MaterialDialog.Builder(this)
						   .title(R.string.text_size_dialog_title)
						   .items(R.array.textSizes)
						   .itemsCallbackSingleChoice(arTextSize, new MaterialDialog.ListCallbackSingleChoice() {
							   @Override
							   public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
								   Logger.log("ar text size : " + which);
								   // The field is updated along with the preference so reopening
								   // the dialog preselects the new choice.
								   arTextSize = which;
								   preferencesEditor.putInt("arTextSize", which);
								   preferencesEditor.apply();
								   // Returning true lets MaterialDialog accept the chosen item.
								   return true;
							   }
						   })
						   .positiveText(R.string.choose)
						   .show();
	}

	public void setTrTextSize(View view) {
		new MaterialDialog.Builder(this)
						   .title(R.string.text_size_dialog_title)
						   .items(R.array.textSizes)
						   .itemsCallbackSingleChoice(trTextSize, new MaterialDialog.ListCallbackSingleChoice() {
							   @Override
							   public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
								   Logger.log("tr text size : " + which);
								   // Mirrors setArTextSize, but stores under "trTextSize" and
								   // updates trTextSize.
								   trTextSize = which;
								   preferencesEditor.putInt("trTextSize", which);
								   preferencesEditor.apply();
								   return true;
							   }
						   })
						   .positiveText(R.string.choose)
						   .show();
	}
}
