/*
 * Draws and pushes every home-screen widget instance, then stops itself. Each start either picks a
 * random ayet id and stores it as "ayet_id", or reloads the stored id for a background-only
 * change. It decodes the ayet's text and topic into the mealText and sourceText fields and saves
 * them for the provider's share action. It then renders both into a bitmap for each widget, with
 * the provider's actions attached to the tappable views. The stored background index and line
 * count are shared with MyWidgetProvider through the default shared preferences.
 */
package com.brirozo.riyazussalihin;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.widget.RemoteViews;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.data.CipherHelper;
import com.brirozo.riyazussalihin.model.Ayet;
import com.brirozo.riyazussalihin.text.LimitedLineLayout;

import text.logging.Logger;

import java.util.Random;

public class UpdateWidgetService extends Service {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private String sourceText;
    private String mealText;

    private int chapterCount = 17;
    private int totalAyetCount = 6236;
    /**
     * The main text is cut after this many rendered lines and the source after maxSourceLines
     * lines, so both fit the fixed-size bitmap.
     */
    private int maxMainLines = 10;
    private int maxSourceLines = 1;
    private int spareIndex = 0;
    private int lineCount = 0;
    private int fallbackAyetId = 1;
    private int bgIndex;
    private int ayetId = 1;
    private boolean bgUpdateOnly = false;

    /**
     * MyWidgetProvider wraps the stored background index at this array's length, so the index
     * stays a valid position here.
     */
    public static int[] backgroundThemes = {
            R.drawable.widget_theme_white, R.drawable.widget_theme_cyan, R.drawable.widget_theme_orange, R.drawable.widget_theme_fabric};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("onStartCommand ..");
        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A background-only update keeps the ayet that is shown, so a tap and share still give it.
        bgUpdateOnly = intent.getBooleanExtra("bg_update", false);
        if (!bgUpdateOnly) {
            // generateRandomAyetId sets the ayetId field and stores it before loadAyet reads that
            // field.
            generateRandomAyetId();
            loadAyet(ayetId);
        } else {
            loadAyet(prefs.getInt("ayet_id", fallbackAyetId));
        }

        RemoteViews updateViews;

        // Push update for this widget to the home screen
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());

        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        // Written by MyWidgetProvider.cycleBackground; 0 means the first theme when nothing is
        // stored.
        bgIndex = prefs.getInt("widget_bg_index", 0);
        lineCount = prefs.getInt("ayet_line_count", 0);

        // The bitmap is rebuilt inside the loop, so each widget id redraws the text and rewrites
        // the stored line count.
        for (int widgetId : appWidgetIds) {
            updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            // The layout is pushed whole, so every update sets the chosen background and the text.
            updateViews.setInt(R.id.layout, "setBackgroundResource", backgroundThemes[bgIndex]);

            // hadis_view
            updateViews.setImageViewBitmap(R.id.hadis_view, buildWidgetBitmap(mealText, sourceText));

            // bgLayout onclick event
            Intent openHadisIntent = new Intent(context, MyWidgetProvider.class);
            openHadisIntent.setAction("ACTION_WIDGET_CLICKED");
            openHadisIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // All four PendingIntents use request code 0, but their actions differ, so the system
            // keeps them apart. FLAG_UPDATE_CURRENT replaces the extras of any matching earlier
            // intent.
            updateViews.setOnClickPendingIntent(R.id.bg,
                    PendingIntent.getBroadcast(context, 0, openHadisIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // shuffle or update button
            Intent updateHadisIntent = new Intent(context, MyWidgetProvider.class);
            updateHadisIntent.setAction("ACTION_BUTTON_UPDATE_CLICKED");
            updateHadisIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            updateViews.setOnClickPendingIntent(R.id.update,
                    PendingIntent.getBroadcast(context, 0, updateHadisIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // app logo button
            Intent appLogoClickedIntent = new Intent(context, MyWidgetProvider.class);
            appLogoClickedIntent.setAction("ACTION_BUTTON_APP_LOGO_CLICKED");
            appLogoClickedIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            updateViews.setOnClickPendingIntent(R.id.app_logo,
                    PendingIntent.getBroadcast(context, 0, appLogoClickedIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // share button
            Intent sharePressedIntent = new Intent(context, MyWidgetProvider.class);
            sharePressedIntent.setAction("ACTION_BUTTON_SHARE_CLICKED");
            sharePressedIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            updateViews.setOnClickPendingIntent(R.id.share,
                    PendingIntent.getBroadcast(context, 0, sharePressedIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            manager.updateAppWidget(widgetId, updateViews);
        }

        // The work finishes synchronously in this call, so the service stops at once;
        // START_NOT_STICKY keeps the system from restarting it if it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    private void generateRandomAyetId() {
        Logger.log("generateARandomAyetId ..");
        // Ids run from 1 to the number of loaded ayets.
        ayetId = (new Random()).nextInt(RiyazusSalihinApplication.getInstance().getDataStore().getAyetList().size()) + 1;
        // Random.nextInt needs a positive bound, so an empty ayet list throws here instead of
        // giving an id.
        Logger.log("new ayetId > .. " + ayetId);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        prefsEditor.putInt("ayet_id", ayetId);
        prefsEditor.apply();
    }

    private void loadAyet(int ayetIndex) {

        Logger.log("getAyetData for ayetId > .. " + ayetId);
        // Looks the ayet up by the index passed in, which may be the stored id rather than the
        // ayetId field.
        Ayet ayet = RiyazusSalihinApplication.getInstance().getDataStore().getAyet(ayetIndex);


        if (ayet != null) {
            // The stored meal is decrypted after trimming the whitespace around it.
            mealText = CipherHelper.decryptDb(ayet.getMeal().trim());


            // A NullPointerException while trimming or decrypting the topic leaves the source line
            // empty instead of stopping the update.
            try {
                sourceText = CipherHelper.decryptDb(ayet.getKonu().trim());
            } catch (NullPointerException e) {
                e.printStackTrace();
                sourceText = "";
            }
        }

        if (mealText == null) {
            generateRandomAyetId();
            loadAyet(fallbackAyetId);
        }

        // Only non-empty text overwrites the saved value, so after an empty result the share
        // button keeps the previous text.
        if (mealText != null && !mealText.equals("")) {
            prefsEditor = prefs.edit();
            prefsEditor.putString("widget_hadis_text", mealText.trim());
            prefsEditor.apply();
        }

        if (sourceText != null && !sourceText.equals("")) {
            prefsEditor = prefs.edit();
            prefsEditor.putString("widget_hadis_kaynak", sourceText.trim());
            prefsEditor.apply();
        }
    }

    @Override
    public void onDestroy() {
        Logger.log("onDestroy ..");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("onBind ..");
        return null;
    }

    /**
     * Returns a bitmap of fixed size from resources with the main text centred and the source text
     * pinned to the bottom, trimming each text to its line limit. As a side effect it saves the
     * main text's untrimmed line count as "ayet_line_count". It reads the context and prefs
     * fields, so onStartCommand must set them first.
     */
    public Bitmap buildWidgetBitmap(String mainText, String source) {
        Logger.log("buildUpdate ..");
        Logger.log("mainText > .. " + mainText);
        Logger.log("subText > .. " + source);

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // An ARGB_8888 bitmap starts fully transparent, so the background set on the layout shows
        // around the text.
        Bitmap bitmap = Bitmap.createBitmap(getResources().getDimensionPixelSize(R.dimen.widget_hadis_view_bitmap_width), getResources().getDimensionPixelSize(R.dimen.widget_hadis_view_bitmap_height), conf);
        Canvas canvas = new Canvas(bitmap);

        Logger.log("bitmap width > .. " + bitmap.getWidth());
        Logger.log("bitmap height > .. " + bitmap.getHeight());

        TextPaint tpMainText = new TextPaint();
        AssetManager assetManager = context.getAssets();
        // The typeface is loaded from assets on every call and shared by both paints, which differ
        // only in text size.
        Typeface tf = Typeface.createFromAsset(assetManager, "fonts/PT_Sans-Web-Regular.ttf");
        tpMainText.setAntiAlias(true);
        tpMainText.setSubpixelText(true);
        tpMainText.setTypeface(tf);
        tpMainText.setStyle(Paint.Style.FILL);
        tpMainText.setColor(Color.BLACK);
        tpMainText.setTextSize(getResources().getDimensionPixelSize(R.dimen.widget_main_text_size));

        TextPaint tpSourceText = new TextPaint();
        tpSourceText.setAntiAlias(true);
        tpSourceText.setSubpixelText(true);
        tpSourceText.setTypeface(tf);
        tpSourceText.setStyle(Paint.Style.FILL);
        tpSourceText.setColor(Color.BLACK);
        tpSourceText.setTextSize(getResources().getDimensionPixelSize(R.dimen.widget_sub_text_size));


        // Leaves dpToPx(4) of horizontal space in total, half on each side once centred.
        int textWidth = canvas.getWidth() - dpToPx(4);
        LimitedLineLayout mainTextLayout = new LimitedLineLayout(mainText, tpMainText, textWidth, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int integerLineCount = mainTextLayout.getLineCount();

        Logger.log("lineCount >  .. " + integerLineCount);

        lineCount = integerLineCount;
        prefsEditor = prefs.edit();
        prefsEditor.putInt("ayet_line_count", lineCount);
        // commit writes synchronously, unlike the apply calls elsewhere, so the count is on disk
        // before the bitmap is returned.
        prefsEditor.commit();


        if (lineCount > maxMainLines) {

            int startOffset = 0;
            // getLineEnd(maxMainLines - 1) is the character offset just past the tenth line.
            // Example: if it is 412, characters 0 to 408 are kept and "..." is added, so the text
            // stays about the same length and still fits in ten lines.
            int endOffset = mainTextLayout.getLineEnd(maxMainLines - 1);
            // The offsets come from the untrimmed text's layout, so the substring is taken from
            // mainText itself.
            CharSequence trimmedMainText = mainText.subSequence(startOffset, endOffset - 3) + "...";

            //build with trimmed mainText
            mainTextLayout = new LimitedLineLayout(trimmedMainText, tpMainText, textWidth, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        }

        int textHeight = mainTextLayout.getHeight();
        Logger.log("textHeight > .. " + textHeight);

        // Trimmed the same way as the main text, but to a single line.
        LimitedLineLayout sourceTextLayout = new LimitedLineLayout(source, tpSourceText, textWidth, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int hadisKaynakLineCount = sourceTextLayout.getLineCount();
        Logger.log("hadisKaynakLineCount > .. " + hadisKaynakLineCount);

        if (hadisKaynakLineCount > maxSourceLines) {
            int startOffsetToTrim = 0;
            int endOffsetToTrim = sourceTextLayout.getLineEnd(maxSourceLines - 1);
            CharSequence trimmedSubText = source.subSequence(startOffsetToTrim, endOffsetToTrim - 3) + "...";

            sourceTextLayout = new LimitedLineLayout(trimmedSubText, tpSourceText, textWidth, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        }

        int subTextWidth = canvas.getWidth() - dpToPx(4);
        int subTextHeight = sourceTextLayout.getHeight();
        Logger.log("subTextHeight .. " + subTextHeight);

        // The int subtraction and division happen before the float conversion. With density 2,
        // dpToPx(4) is 8, so the offset is 4 pixels.
        float sourceTextX = (bitmap.getWidth() - subTextWidth) / 2;
        float sourceTextY = bitmap.getHeight() - subTextHeight;

        float mainTextX = (bitmap.getWidth() - textWidth) / 2;
        // Centres the main block vertically. Example: a 300-pixel bitmap with 200 pixels of text
        // gives 50, and the translate below lifts it by the source height.
        float mainTextY = (bitmap.getHeight() - textHeight) / 2;

        Logger.log("main text posx , posy > .. " + mainTextX + " , " + mainTextY);
        Logger.log("sub text posx, posy .. " + sourceTextX + " , " + sourceTextY);

        canvas.save();
        // Moving up by the source height keeps the centred main text from overlapping the source
        // line drawn at the bottom. With a 30-pixel source it starts at 20, and the source at 270.
        canvas.translate(mainTextX, mainTextY - subTextHeight);
        mainTextLayout.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.translate(sourceTextX, sourceTextY);
        sourceTextLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: density 1.5 and 4 dp
     * give 6.5, which becomes 6; density 2 gives 8.5, which becomes 8.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5);
    }
}
