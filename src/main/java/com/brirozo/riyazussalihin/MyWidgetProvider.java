/*
 * Receives the home-screen widget's broadcasts and turns them into actions, but does no drawing
 * itself. Periodic updates and the refresh button both send every widget id of this provider to
 * UpdateWidgetService, which draws and pushes the layout. The logo button instead advances the
 * stored background index and asks the service to repaint only the background. Share and open read
 * what the service last stored in the default shared preferences: "widget_hadis_text" and
 * "ayet_id".
 */
package com.brirozo.riyazussalihin;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.activity.ReadAyetActivity;

import text.logging.Logger;

public class MyWidgetProvider extends AppWidgetProvider {
    /**
     * Fetched again in each handler, so no value is carried between broadcasts through this field.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int lineLimit = 10;

    private int bgIndex = 0;
    /**
     * Set in onReceive before any handler runs; copyToClipboard and showToast depend on it, so
     * they only work when reached from onReceive.
     */
    private Context appContext;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.log("onUpdate ..");
        // The ids passed in are ignored and every instance of this provider is looked up, so all
        // widgets get the same new ayet.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));

        //pass to service for update
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass turns the standard widget broadcasts into calls such as onUpdate; the
        // custom actions below fall through it unchanged.
        super.onReceive(context, intent);
        appContext = context;

        // These action strings must match the ones UpdateWidgetService puts on each button's
        // PendingIntent, or a tap does nothing.
        if ("ACTION_WIDGET_CLICKED".equals(intent.getAction())) {
            Logger.log("WIDGET CLICKED! ..");
            openReadHadis(context);
        } else if ("ACTION_BUTTON_SHARE_CLICKED".equals(intent.getAction())) {
            Logger.log("BUTTON SHARE CLICKED! ..");
            shareHadis(context);
        } else if ("ACTION_BUTTON_UPDATE_CLICKED".equals(intent.getAction())) {
            Logger.log("BUTTON UPDATE CLICKED! ..");
            // Passing false makes the service pick a new random ayet rather than keep the current
            // one.
            updateWidgets(context, false);
        } else if ("ACTION_BUTTON_APP_LOGO_CLICKED".equals(intent.getAction())) {
            Logger.log("update widget bg ..");
            cycleBackground(context);
        }
    }

    private void shareHadis(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // A broadcast receiver's context is not an activity, so the new-task flag is needed to
        // start the share chooser.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        // An empty string stands in for the text if the service has not stored any yet; the short
        // link comes from resources.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Kuran-ı Kerim'de Buyuruldu ki:\n\n" + prefs.getString("widget_hadis_text", "") + "\n\n( Sen de oku : " + context.getString(R.string.app_short_link) + " )");
        // The same message is also put on the clipboard before the share sheet opens, with a toast
        // telling the user to paste it.
        copyToClipboard("Kuran-ı Kerim'de Buyuruldu ki:\n\n" + prefs.getString("widget_hadis_text", "") + "\n\n( Sen de oku : " + context.getString(R.string.app_short_link) + " )");
        context.startActivity(sendIntent);
    }

    private void copyToClipboard(String string) {
        Logger.log("text to copy : " + string);
        ClipboardManager clipMan = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipMan.setPrimaryClip(ClipData.newPlainText("text", string));
        showToast("Hadis metni kopyalandı. Facebook'ta paylaşacaksanız lütfen gönderi kısmına uzun basarak yapıştırınız.");
    }

    private void showToast(String string) {
        Toast toast = Toast.makeText(appContext, string, Toast.LENGTH_LONG);
        toast.show();
    }

    private void cycleBackground(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        // Example with four themes: a stored index of 3 becomes 4, which equals the array length,
        // so it wraps to 0; with no stored value it goes to 1.
        bgIndex = prefs.getInt("widget_bg_index", 0);
        bgIndex = bgIndex + 1;

        if (bgIndex == UpdateWidgetService.backgroundThemes.length) {
            bgIndex = 0;
        }

        prefsEditor.putInt("widget_bg_index", bgIndex);
        prefsEditor.apply();

        // True tells the service to keep the shown ayet and only redraw with the new background.
        updateWidgets(context, true);
    }

    private void openReadHadis(Context context) {
        Logger.log("openReadHadisActivity ..");

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to id 1 when no ayet has been stored yet.
        int hadisIndex = prefs.getInt("ayet_id", 1);
        int hadisLineCount = prefs.getInt("ayet_line_count", 0);
        Logger.log("open Read Hadis Activity ..");
        Intent intent = new Intent(context, ReadAyetActivity.class);
        // REORDER_TO_FRONT brings an already running reading screen forward instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("konu", "");
        intent.putExtra("type", "hadis");
        intent.putExtra("referrer", "widget");
        intent.putExtra("hadisIndex", hadisIndex);
        intent.putExtra("backManually", true);
        context.startActivity(intent);
    }

    private void updateWidgets(Context context, boolean hadisBgOnly) {
        Logger.log("updateWidgets ..");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));

        //pass to service for update
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        // Read by UpdateWidgetService as "bg_update" to choose between a new random ayet and
        // reloading the stored one.
        intent.putExtra("bg_update", hadisBgOnly);
        context.startService(intent);
    }
}
