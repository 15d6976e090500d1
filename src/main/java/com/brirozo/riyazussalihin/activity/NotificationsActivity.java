/*
 * Lists stored notification messages and opens them on tap. onCreate sets up a RecyclerView with a
 * MessageAdapter. loadMessages then reads one string per key in notificationKeys from the default
 * shared preferences and splits it on "_x_", keeping a Message only for strings with five parts
 * and non-empty content. Tapping a row shows a dialog for the "Önemli" entry and opens
 * ReadAyetActivity with the message id for any other row. When launched with "openMessageDialog"
 * true, the first listed message is shown in a dialog at once; the dialog offers a link button
 * only when a "launchUrl" preference is set.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.adapter.MessageAdapter;
import com.brirozo.riyazussalihin.model.Message;
import com.brirozo.riyazussalihin.model.NotificationDataItem;
import com.brirozo.riyazussalihin.text.CustomTypefaceSpan;
import com.brirozo.riyazussalihin.text.RecyclerTapListener;
import com.brirozo.riyazussalihin.text.SpaceItemDecoration;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import text.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationsActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    private MessageAdapter messageAdapter;
    /**
     * Parallel to prayerNames: index i pairs a preference key with the name shown as the message's
     * prayer time, so both arrays must keep the same length and order.
     */
    private String[] notificationKeys = {"onemli", "sabah", "ogle", "ikindi", "aksam", "yatsi"};
    private String[] prayerNames = {"Önemli", "Sabah", "Öğle", "İkindi", "Akşam", "Yatsı"};
    /**
     * Holds the raw preference string for each key, with the key's index as its id; loadMessages
     * fills it and logs it.
     */
    private ArrayList<NotificationDataItem> notificationItems = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;
    private List<Message> messages = new ArrayList<>();
    private ActionBar actionBar;
    /**
     * When true, onCreate shows the first message's dialog after loading.
     */
    private boolean openMessageFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the extra is absent.
        openMessageFlag = getIntent().getBooleanExtra("openMessageDialog", false);

        /**
         * set actionbar title
         */
        actionBar = getSupportActionBar();
        String customFont = "fonts/AvenirNext-Medium.ttf";
        Typeface typeface = Typeface.createFromAsset(getAssets(), customFont);
        String title = actionBar.getTitle().toString();
        SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(title);
        actionBarTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        actionBar.setTitle(actionBarTitle);

        // 1. set View
        // 2. init Adapter
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Built over the still-empty messages list; loadMessages adds rows later and then notifies
        // the adapter.
        messageAdapter = new MessageAdapter(messages);

        // 3. setup LayoutManager
        // 4. setup ItemDecorator
        // 5. setup ItemAnimator (delete or add)
        // 6. Attach Adapter
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // 12 dp of spacing between rows, converted to pixels for this screen's density.
        int spacing = dpToPixels(12);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerTapListener tapListener =
                new RecyclerTapListener(context, new RecyclerTapListener.OnItemTapListener() {
                    @Override
                    public void onItemClick(View childView, int position) {
                        Logger.log("onItemClick .. position > " + position);

                        // Reads from the adapter's list, so the position refers to the row that
                        // was tapped.
                        Message msg = messageAdapter.getMessages().get(position);
                        int msgId = msg.getId();
                        String content = msg.getContent();
                        String prayerTime = msg.getPrayerTime();
                        // Only the message named "Önemli", the name paired with key "onemli",
                        // shows its text in a dialog; any other opens the reader using the id
                        // parsed from the stored string.
                        if (prayerTime.equals("Önemli"))
                            showMessageDialog(prayerTime, content);
                        else
                            openHadisReader(msgId);
                    }
                });
        recyclerView.addOnItemTouchListener(tapListener);
        recyclerView.setAdapter(messageAdapter);
        loadMessages();

        // Must run after loadMessages so the first message is already in the list; with no stored
        // message there is none to show.
        if (openMessageFlag && !messageAdapter.getMessages().isEmpty())
            showMessageDialog(messageAdapter.getMessages().get(0).getPrayerTime(), messageAdapter.getMessages().get(0).getContent());
    }

    public int dpToPixels(int dp) {
        // Uses the display's density factor: at density 3, 12 dp becomes 36 px.
        float logicalDensity = getResources().getDisplayMetrics().density;
        // Math.round rounds halves up: at density 1.5, 7 dp gives 10.5 and becomes 11 px.
        return Math.round(dp * logicalDensity);
    }

    private void openHadisReader(int hadisId) {
        Logger.log("openReadHadisActivity ..");
        Intent intent = new Intent(NotificationsActivity.this, ReadAyetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("konu", "");
        intent.putExtra("type", "notification");
        // The id is sent twice, as a string under "id" and as an int under "hadisIndex", with type
        // "notification" and an empty konu.
        intent.putExtra("id", String.valueOf(hadisId));
        intent.putExtra("referrer", "notifications_activity");
        intent.putExtra("hadisIndex", hadisId);
        startActivity(intent);
    }

    private void showMessageDialog(String prayerTime, String message) {
        Logger.log("openFullMessage ..");
        // A missing "launchUrl" key yields the empty string, which selects the one-button dialog.
        final String launchUrl = prefs.getString("launchUrl", "");
        Logger.log("launchUrl > .. " + launchUrl);
        if (launchUrl.isEmpty()) { // show simple dialog
            new MaterialDialog.Builder(NotificationsActivity.this)
                    .iconRes(R.mipmap.ic_launcher)
                    .title(prayerTime)
                    .content(message)
                    .positiveText(R.string.agree)
                    .show();
        } else { // show advanced dialog
            // The positive button opens launchUrl through openUrl; the negative button only
            // dismisses the dialog.
            new MaterialDialog.Builder(NotificationsActivity.this)
                    .iconRes(R.mipmap.ic_launcher)
                    .title(prayerTime)
                    .content(message)
                    .positiveText(R.string.open_link)
                    .negativeText(R.string.agree)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // go to link
                            openUrl(launchUrl);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // dismiss the dialog
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void loadMessages() {
        for (int i = 0; i < notificationKeys.length; i++) {
            String message = prefs.getString(notificationKeys[i], "");
            NotificationDataItem dataItem = new NotificationDataItem();
            dataItem.setId(i);
            dataItem.setContent(message);

            // String.split drops trailing empty strings. So "a_x_b_x_c_x_7_x_" yields four parts
            // and falls to the empty message, while "a_x_b_x_c_x_7_x_text" yields five, giving id
            // 7 and content "text".
            String[] parts = message.split("_x_");
            Message custom_msg;
            // parts[3] must be an integer string, or Integer.valueOf throws NumberFormatException;
            // parts[4] becomes the content and prayerNames[i] the prayer time.
            if (parts.length == 5) {
                /* 5 part separated with _x_
                 * NewHadis_x_-1_x_44828_x_2716
                 * Message_x__x_35_x_Merhamet ederler üzerlerine rabbimizin rahmeti yağar.
                 */
                custom_msg = new Message(Integer.valueOf(parts[3]), parts[4], prayerNames[i]);
            } else {
                custom_msg = new Message(-1, "", prayerNames[i]);
            }

            // Keys with no usable message produce an empty-content Message that is left out, so
            // list positions need not match key indexes.
            if (!custom_msg.getContent().isEmpty()) {
                messages.add(custom_msg);
            }

            // Each key adds a data item, including keys with no stored value.
            notificationItems.add(dataItem);
        }

        for (int i = 0; i < notificationItems.size(); i++) {
            Logger.log("data item id > " + notificationItems.get(i).getId());
            Logger.log("data item content > " + notificationItems.get(i).getContent());
        }
        // Tells the adapter its data changed after the additions above, so the RecyclerView
        // rebinds its rows.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        Logger.log("onBackPressed ..");
        super.onBackPressed();
    }

    private void openUrl(String url) {
        Logger.log("openUrl ..");
        // ACTION_VIEW with the parsed URI lets the system pick an installed app that handles it,
        // such as a browser for an http link.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // If no installed app handles the parsed URI, the link is not opened.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
