/*
 * Holds two mutable static text sizes, shared app-wide, both starting at 1.
 */
package com.brirozo.riyazussalihin.text;

public class LayoutDefaults {
    public static int defaultTrTextSize = 1;
    public static int defaultArTextSize = 1;

}
