/*
 * A DynamicLayout that hands its text, paint, width, alignment, spacing and padding arguments
 * unchanged to the superclass, and carries a lineLimit field set to 5.
 */
package com.brirozo.riyazussalihin.text;

import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

public class LimitedLineLayout extends DynamicLayout {
    private int lineLimit = 5;

    public LimitedLineLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align, float spacingmult, float spacingadd, boolean includepad) {
        super(text, paint, width, align, spacingmult, spacingadd, includepad);

    }

}
