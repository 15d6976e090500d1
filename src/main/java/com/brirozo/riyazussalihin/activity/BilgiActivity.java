/*
 * Shows an info screen that pairs a web view of a bundled HTML page with a column of image views
 * used as buttons. The buttons are sized by scaling pixel sizes from a 1080-pixel-wide reference
 * design to the device width. onCreate styles the system bars and the action bar title, loads the
 * page, then calls layoutButtons to size and place the buttons. Taps go through onButtonClick to
 * mail, store, share or about actions. The about action swaps the buttons' frame for the web view,
 * and onBackPressed swaps back before letting the activity close.
 */
package com.brirozo.riyazussalihin.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.text.CustomTypefaceSpan;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import text.logging.Logger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BilgiActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private WebView webView;
    private ImageView aboutButton;
    private ImageView contactButton;
    private ImageView ratingButton;
    private ImageView otherAppsButton;
    private ImageView whatsappButton;

    private FrameLayout buttonsLayout;

    /**
     * Defaults are the 1080x1920 reference design size; layoutButtons overwrites them with the
     * real display metrics.
     */
    private float screenWidth = 1080;
    private float screenHeight = 1920;
    private float statusBarHeight = 0;
    /**
     * Ratio of the real screen width to the 1080-pixel design width, multiplied into every button
     * size and offset.
     */
    private float scale = 1.0f;
    private String mailAddress = "contact@mail.example";
    private String mailSubject = "Kuran-i Kerim";
    private String mailBody = "Selamun Aleyk\u00fcm, ";
    private String mailChooserTitle = "Mail g\u00f6nderin..";
    /**
     * Page packaged in the app's assets folder, shown when the about button swaps the web view in.
     */
    private String aboutUrl = "file:///android_asset/hakkinda.html";

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bilgi);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        int color = ContextCompat.getColor(getApplicationContext(),
                R.color.colorPrimaryDark);

        tintManager.setTintColor(color);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        actionBar = getSupportActionBar();

        // getTitle is dereferenced directly, so the theme has to supply an action bar that already
        // has a title.
        String title = actionBar.getTitle().toString();

        Typeface myTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/AvenirNext-Medium.ttf");

        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        // The span runs from 0 to the title's length, so every character is drawn with the
        // typeface loaded from assets.
        SS.setSpan(new CustomTypefaceSpan("", myTypeface), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        actionBar.setTitle(SS);

        webView = (WebView) findViewById(R.id.webView);
        // Loaded up front so the page is ready whenever onButtonClick reveals the web view.
        webView.loadUrl(aboutUrl);

        buttonsLayout = (FrameLayout) findViewById(R.id.buttonsLayout);

        // Must run after setContentView, since it looks up and resizes views from the inflated
        // layout.
        layoutButtons();
    }

    /**
     * Sizes the full-screen button frame and places each button at fixed design offsets times
     * scale. For a 720-pixel-wide display scale is 720/1080 ≈ 0.667, so the about button becomes
     * 576 by 118 pixels (178 × 0.667 = 118.7, truncated by the int cast), placed 33.3 pixels down.
     */
    private void layoutButtons() {

        statusBarHeight = getStatusBarHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // screenWidth is a float, so widths below 1080 give a fraction rather than zero.
        scale = screenWidth / 1080;

        buttonsLayout.getLayoutParams().width = (int) screenWidth;
        buttonsLayout.getLayoutParams().height = (int) screenHeight;

        // All five buttons share the 178-unit design height; only their widths and y offsets
        // differ.
        aboutButton = (ImageView) findViewById(R.id.btn_hakkinda);
        aboutButton.getLayoutParams().width = (int) (864 * scale);
        aboutButton.getLayoutParams().height =(int) (178 * scale);
        aboutButton.setY(50 * scale);

        contactButton = (ImageView) findViewById(R.id.btn_iletisim);
        contactButton.getLayoutParams().width = (int) (861 * scale);
        contactButton.getLayoutParams().height = (int) (178 * scale);
        contactButton.setY(219 * scale);

        ratingButton = (ImageView) findViewById(R.id.btn_puan);
        ratingButton.getLayoutParams().width = (int) (857 * scale);
        ratingButton.getLayoutParams().height = (int) (178 * scale);
        ratingButton.setY(395 * scale);

        otherAppsButton = (ImageView) findViewById(R.id.btn_other_apps);
        otherAppsButton.getLayoutParams().width = (int) (867 * scale);
        otherAppsButton.getLayoutParams().height = (int) (178 * scale);
        otherAppsButton.setY(561 * scale);

        whatsappButton = (ImageView) findViewById(R.id.btn_share_on_whatsapp);
        whatsappButton.getLayoutParams().width = (int) (857 * scale);
        whatsappButton.getLayoutParams().height = (int) (178 * scale);
        whatsappButton.setY(727 * scale);
    }

    /**
     * getIdentifier returns 0 when the platform has no status_bar_height dimension, in which case
     * the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        Logger.log("status bar height : " + result);
        return result;
    }

    /**
     * Dispatches on the tapped view's id. The about case swaps in the web view only while it is
     * invisible, so repeated taps change nothing.
     */
    public void onButtonClick(View v) {

        switch (v.getId()) {
            case R.id.btn_iletisim:
                sendEmail();
                break;
            case R.id.btn_puan:
                rateApp();
                break;
            case R.id.btn_hakkinda:
                if (webView.getVisibility() == View.INVISIBLE) {
                    buttonsLayout.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_other_apps:
                openDeveloperPage();
                break;
            case R.id.btn_share_on_whatsapp:
                shareOnWhatsapp();
            default:
                break;
        }
    }

    /**
     * Restricts the plain-text share to one messaging app by setting its package. If that app is
     * not installed, startActivity throws ActivityNotFoundException, and the exception is only
     * logged.
     */
    private void shareOnWhatsapp() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_whatsapp) +
                " " + getString(
                R.string.app_short_link));

        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Logger.log("Whatsapp has not been installed ..");
        }
    }

    /**
     * Tries the store app's market URI for the developer page first. If no app handles it, the
     * same page is opened over https instead.
     */
    private void openDeveloperPage() {

        try {

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://developer?id=" + getString(R.string.dev_name)));
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(
                            R.string.dev_name)));
            startActivity(intent);
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the handlers to mail apps. The chooser lets the user
     * pick one, with the subject and body prefilled from the fields above.
     */
    private void sendEmail() {

        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mailAddress, null));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);

        startActivity(Intent.createChooser(mailIntent, mailChooserTitle));
    }

    /**
     * Uses the same store-then-web fallback as openDeveloperPage, with this app's own package name
     * selecting its listing.
     */
    private void rateApp() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                    getApplicationContext().getPackageName())));
        } catch (android.content.ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName())));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        Logger.log("onBackPressed ..");

        // While the web view is showing, back only returns to the buttons. Otherwise the activity
        // finishes, and overridePendingTransition, called right after, applies the leftin/rightout
        // animation to that exit.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.INVISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.leftin, R.anim.rightout);
        }
    }
}
