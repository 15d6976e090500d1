package com.crashlytics.android;

/**
 * Stand-in for the crash-reporting kit (not served) that the application hands to Fabric.with.
 */
public class Crashlytics {
}
