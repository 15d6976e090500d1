package com.brirozo.riyazussalihin.text;

import android.support.v7.widget.LinearLayoutManager;

public class LayoutDefaults {
    /**
     * Static and mutable; changing them affects every later reader.
     */
    public static int defaultSpanCount = 1;
    public static int defaultOrientation = LinearLayoutManager.VERTICAL;

}
