/*
 * Real Fabric.with initialises kits.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK's entry point (not served). with() starts nothing: no
 * crash is collected and nothing is sent.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
