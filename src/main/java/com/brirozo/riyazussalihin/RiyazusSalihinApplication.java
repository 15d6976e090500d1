/*
 * Sets up process-wide objects when the application starts. It starts crash reporting, keeps
 * itself in a static field, and builds the data repository, the settings store and the cipher
 * helper once. It also installs the default font for inflated text views. Other classes, such as
 * UpdateWidgetService, reach these helpers through getInstance.
 */
package com.brirozo.riyazussalihin;

import android.app.Application;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.data.CipherHelper;
import com.brirozo.riyazussalihin.data.DataRepository;
import com.brirozo.riyazussalihin.text.UserDataStore;
import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class RiyazusSalihinApplication extends Application {

    private DataRepository dataStore;
    private UserDataStore settings;
    private CipherHelper textCleaner;

    private static RiyazusSalihinApplication instance;
    /**
     * An Otto event bus whose MAIN thread enforcer requires every post and registration to happen
     * on the main thread.
     */
    public static Bus requestQueue = new Bus(ThreadEnforcer.MAIN);

    public static RiyazusSalihinApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Set before the helpers are built, so getInstance is non-null whenever the getters can be
        // reached.
        instance = this;

        dataStore = new DataRepository(this);
        settings = new UserDataStore(this);
        textCleaner = new CipherHelper(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/AvenirNext-Medium.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public DataRepository getDataStore() {
        return dataStore;
    }

    public UserDataStore getSettings() {
        return settings;
    }

    public CipherHelper getTextCleaner() {
        return textCleaner;
    }

}
