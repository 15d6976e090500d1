/*
 * Immutable carrier: the constructor fixes all three values with no checks and they are only read
 * afterwards, so a null content or prayer time stays as given.
 */
package com.brirozo.riyazussalihin.model;

/**
 * A stored notification message: the ayet id it points at, its text and its prayer-time label.
 */
public class Message {
    private int id;
    private String content;
    private String prayerTime;

    public Message(int id, String content, String prayerTime) {
        this.id = id;
        this.content = content;
        this.prayerTime = prayerTime;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPrayerTime() {
        return prayerTime;
    }
}
