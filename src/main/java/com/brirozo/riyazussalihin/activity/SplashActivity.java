package com.brirozo.riyazussalihin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirozo.kuranikerim.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows a full-screen splash for splashDelayMs (2000 ms), then opens MenuActivity.
 */
public class SplashActivity extends Activity
{
	// Splash screen timer
	private static int splashDelayMs = 2000;

	// views
	private ImageView besmeleView, mosqueView, splashLogo;

	// related with scaling
	private float screenWidth = 1080.0f;
	private float screenHeight = 1920.0f;
	private float scale = 1.0f;

	Context context;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		/*
		 * Hide statusbar
		 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = getApplicationContext();
		/*
		 * Create system bar manager
		 * Enable status bar tint
		 */
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);

		setupViews();

		// The Runnable is posted to the main thread's Handler. finish() removes the splash, so
		// Back from MenuActivity does not return here.
		new Handler().postDelayed(new Runnable() {
			@Override public void run()
			{
				// This method will be executed once the timer is over
				// Start your app main activity after delay
				Intent i = new Intent(SplashActivity.this, MenuActivity.class);
				startActivity(i);

				// Must follow startActivity to replace the default transition with a fade.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				// close this activity
				finish();
			}
		}, splashDelayMs);
	}

	private void setupViews()
	{
		// setting screen related values that we need to
		// resize views
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Sizes are in pixels of a 1080-wide design. On a 1440 px wide screen scale = 1.333, so
		// the 553 px logo becomes 737 px.
		scale = screenWidth / 1080f;
		//
		int newWidth = (int) screenWidth;
		int newHeight = (int) screenHeight;

		// The root frame is forced to the full display size so the Y offsets below are measured
		// from its top.
		ViewGroup.LayoutParams params = ( (FrameLayout) findViewById(R.id.frame) ).getLayoutParams();
		params.width = newWidth;
		params.height = newHeight;

		// splash logo
		splashLogo = (ImageView) findViewById(R.id.splash_logo);
		params = splashLogo.getLayoutParams();
		params.width = (int) ( 553f * scale );
		params.height = (int) ( 553f * scale );

		// top besmele
		besmeleView = (ImageView) findViewById(R.id.besmele);
		params = besmeleView.getLayoutParams();
		params.width = (int) ( 596f * scale );
		params.height = (int) ( 169f * scale );
		besmeleView.setY(180f * scale);

		// bottom mosque
		mosqueView = (ImageView) findViewById(R.id.mosque);
		params = mosqueView.getLayoutParams();
		params.width = (int) ( 544f * scale );
		params.height = (int) ( 155f * scale );
		// The mosque sits at design Y 1431, near the bottom of a 1920-high design. Only the
		// vertical position is set here.
		mosqueView.setY(1431f * scale);
	}

	/**
	 * Wrap the base context so Calligraphy can apply custom fonts
	 */
	@Override protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

}
