/*
 * Keeps per-ayet user data (read counts, last dates and favorites) as lists in memory, mirrored as
 * strings in the default SharedPreferences under one key per list. initializeUserData must run
 * before any get or set by id, because until then the lists are empty and indexing throws. Ids are
 * 1-based, so id n lives at index n - 1. prefs and editor are static, so all instances share them
 * and each new instance replaces them.
 */
package com.brirozo.riyazussalihin.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import text.logging.Logger;

public class UserDataStore {

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    //Kullanıcıya özel datalar SharedPreference da saklanıyor.

    private Context context;
    private List<Integer> unusedIds = new ArrayList<>();
    private List<Integer> readCounts = new ArrayList<>();
    private List<String> unusedNotes = new ArrayList<>();
    private List<String> lastDates = new ArrayList<>();
    private List<Integer> unusedCounts = new ArrayList<>();

    private List<Integer> favorites = new ArrayList<>();

    public UserDataStore(Context context) {
        this.context = context;
        initPrefs();
        initEditor();
    }

    public void initializeUserData(int size) {
        Logger.log("initializeUserData .. size > " + size);
        // Builds a list from size only when its key is absent or empty. Once a list is stored, the
        // saved list is loaded as it is and size is ignored.
        if (getPrefString("ayet_okunma_user_data", "").isEmpty()) {
            for (int i = 0; i < size; i++) {
                readCounts.add(0);
            }
            // List.toString yields a JSON array for numbers: a size of 3 stores "[0, 0, 0]", which
            // Gson reads back.
            setPrefString("ayet_okunma_user_data", readCounts.toString());
        } else {
            // Uses the fallback "[]" only if the key has no value at read time.
            readCounts = new com.google.gson.Gson().<List<Integer>>fromJson(getPrefString("ayet_okunma_user_data", new ArrayList().toString()), new com.google.gson.reflect.TypeToken<List<Integer>>() {
            }.getType());
        }

        if (getPrefString("ayet_son_tarih_user_data", "").isEmpty()) {
            for (int i = 0; i < size; i++) {
                lastDates.add("empty");
            }
            // toString leaves the strings unquoted, as in "[empty, empty]", and Gson's fromJson
            // parses such text leniently.
            setPrefString("ayet_son_tarih_user_data", lastDates.toString());
        } else {
            lastDates = new com.google.gson.Gson().<List<String>>fromJson(getPrefString("ayet_son_tarih_user_data", new ArrayList().toString()), new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType());
        }

        if (getPrefString("ayet_favori_user_data", "").isEmpty()) {
            for (int i = 0; i < size; i++) {
                favorites.add(0);
            }
            setPrefString("ayet_favori_user_data", favorites.toString());
        } else {
            favorites = new com.google.gson.Gson().<List<Integer>>fromJson(getPrefString("ayet_favori_user_data", new ArrayList().toString()), new com.google.gson.reflect.TypeToken<List<Integer>>() {
            }.getType());
        }
    }

    public void setReadCount(int ayetId, int readCount) {  //Okunma sayısını güncelliyoruz.
        // Replaces one entry and rewrites the whole stored list; an ayetId of 1 updates index 0.
        readCounts.set(ayetId - 1, readCount);
        setPrefString("ayet_okunma_user_data", readCounts.toString());
    }

    public int getReadCount(int ayetId) {
        Logger.log("ayetId > .. " + ayetId);
        return readCounts.get(ayetId - 1);
    }

    public List<Integer> getReadCounts() {
        // Returns the live list, so changes made through it are stored only when a setter next
        // writes.
        return readCounts;
    }

    public void setLastDate(int ayetId, String date) {  //Son tarihi güncelliyoruz.
        lastDates.set(ayetId - 1, date);
        // Writes this list with Gson's toJson, which quotes each string, unlike the toString used
        // for the integer lists.
        setPrefString("ayet_son_tarih_user_data", new com.google.gson.Gson().toJson(lastDates, new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
        }.getType()));
    }

    public String getLastDate(int ayetId) {
        return lastDates.get(ayetId - 1);
    }

    public List<String> getLastDates() {
        return lastDates;
    }

    public void setFavorite(int ayetId, int faveValue) {
        favorites.set(ayetId - 1, faveValue);
        setPrefString("ayet_favori_user_data", favorites.toString());
    }

    public int getFavorite(int ayetId) {
        return favorites.get(ayetId - 1);
    }

    public List<Integer> getFavorites() {
        return favorites;
    }

    public List<String> getNotes() {
        return unusedNotes;
    }

    public int getPrefInt(String key, int defaultValue) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getInt(key, defaultValue);
    }

    public void setPrefInt(String key, int value) {
        if (prefs == null)
            initPrefs();
        if (editor == null)
            initEditor();
        editor.putInt(key, value);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    public String getPrefString(String key, String defaultValue) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getString(key, defaultValue);
    }

    public void setPrefString(String key, String value) {
        if (prefs == null)
            initPrefs();
        if (editor == null)
            initEditor();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Needs prefs to be set first, which is why the constructor calls initPrefs before this.
     */
    private void initEditor() {
        editor = prefs.edit();
    }

    private void initPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
