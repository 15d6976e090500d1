/*
 * Holds one sure row with the same shape as Konu: a write-only id, a title and an ayet count, each
 * assigned only through its setter and never checked.
 */
package com.brirozo.riyazussalihin.model;

/**
 * One sure and the number of its ayets in the data. The title is stored text, as in Ayet.
 */
public class Sure {
    private int id;
    private String title;
    private int ayetCount;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAyetCount() {
        return ayetCount;
    }

    public void setAyetCount(int ayetCount) {
        this.ayetCount = ayetCount;
    }
}
