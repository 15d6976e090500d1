/*
 * Lists the topics of one chapter, named by the "fasil" intent extra, in a RecyclerView backed by
 * KonuAdapter. onCreate styles the system bars and the title, then sets up the list's layout,
 * dividers and tap handling. It then loads the topics from the application's data store. A tap
 * opens ReadAyetActivity for the chosen chapter and topic. The action bar's search view sends
 * every query change or submit into the adapter's filter.
 */
package com.brirozo.riyazussalihin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;
import com.brirozo.riyazussalihin.adapter.KonuAdapter;
import com.brirozo.riyazussalihin.model.Fasil;
import com.brirozo.riyazussalihin.model.Konu;
import com.brirozo.riyazussalihin.text.CustomTypefaceSpan;
import com.brirozo.riyazussalihin.text.DividerItemDecoration;
import com.brirozo.riyazussalihin.text.RecyclerItemClickListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import text.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity registers itself as the search view's query listener in onCreateOptionsMenu.
 */
public class KonularActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {

    private ActionBar actionBar;

    private List<Fasil> fasilList = new ArrayList<>();
    private List<Konu> konuList = new ArrayList<>();

    private KonuAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Chapter key read from the launching intent and forwarded unchanged to ReadAyetActivity on
     * each tap.
     */
    private String selectedFasil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_konular);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        int color = ContextCompat.getColor(getApplicationContext(),
                R.color.colorPrimaryDark);

        tintManager.setTintColor(color);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        actionBar = getSupportActionBar();

        // getTitle is dereferenced directly, so the theme must give this activity an action bar
        // with a title.
        String title = actionBar.getTitle().toString();

        Typeface myTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/AvenirNext-Medium.ttf");

        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        SS.setSpan(new CustomTypefaceSpan("", myTypeface), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        actionBar.setTitle(SS);

        // getExtras is dereferenced directly, so the activity must be started with extras. A
        // missing "fasil" key yields null, which then flows into the data store lookup and the
        // forwarded extra.
        selectedFasil = getIntent().getExtras().getString("fasil");
        Logger.log("extra fasil >  .. " + selectedFasil);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The click callback reads the konuList field when a tap happens, not when the callback is
        // built, so it sees the list assigned further down in onCreate.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), recyclerView,
                        new RecyclerItemClickListener.OnItemClickCallback() {
                            @Override
                            public void onItemLongClick(View view, int position) {

                            }

                            @Override
                            public void onClick(View view, int position) {

                                // The tapped position indexes konuList, the list loaded from the
                                // data store in onCreate.
                                Konu konu = konuList.get(position);

                                // Passes the chapter key, the tapped topic's title and a fixed
                                // referrer tag as string extras.
                                Intent readAyetActivityIntent = new Intent(KonularActivity.this,
                                        ReadAyetActivity.class);
                                readAyetActivityIntent.putExtra("fasil", selectedFasil);
                                readAyetActivityIntent.putExtra("konu", konu.getTitle());
                                readAyetActivityIntent.putExtra("referrer", "new_konu_activity");

                                startActivity(readAyetActivityIntent);
                            }
                        }));

        // Replaces the empty initial list with the chapter's topics; the loop below only logs each
        // topic's title and count.
        konuList = RiyazusSalihinApplication.getInstance().getDataStore().getKonusOfSure(selectedFasil);

        for (int i = 0; i < konuList.size(); i++) {
            Logger.log("konu >  .. " + konuList.get(i).getTitle());
            Logger.log("hadisCount >  .. " + konuList.get(i).getAyetCount());
        }

        // The adapter gets the loaded list; its filter method is what both search callbacks drive.
        adapter = new KonuAdapter(konuList);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fasillar, menu);

        // Requires menu_fasillar to define action_search with a SearchView as its action view. Its
        // hint text comes from search_hint_konular.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(searchItem);
        sv.setQueryHint(getResources().getString(R.string.search_hint_konular));
        sv.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Logger.log("onQueryTextSubmit >  .. " + query);
        adapter.filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Logger.log("onQueryTextChange >  .. " + newText);
        adapter.filter(newText);
        return false;
    }
}
