/*
 * Adds spacing above and below every RecyclerView item, half of spaceSize on each side, and leaves
 * left and right untouched.
 */
package com.brirozo.riyazussalihin.text;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceSize;

    public SpaceItemDecoration(int spaceSize) {
        super();
        this.spaceSize = spaceSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses integer division, so a spaceSize of 15 gives 7 above and 7 below, and two
        // neighbours end up 14 apart.
        outRect.bottom = spaceSize / 2;
        outRect.top = spaceSize / 2;
    }
}
