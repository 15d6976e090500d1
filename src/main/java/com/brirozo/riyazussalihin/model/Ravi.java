/*
 * Nothing in this class assigns the fields, so unless set from outside they stay null and 0.
 */
package com.brirozo.riyazussalihin.model;

/**
 * A narrator and the number of his hadis entries.
 */
public class Ravi {
    private String title;
    private int hadisCount;

    public String getTitle() {
        return title;
    }

    public int getHadisCount() {
        return hadisCount;
    }
}
