/*
 * Reports single taps on RecyclerView children to an OnItemTapListener, using a GestureDetector
 * that is fed from onInterceptTouchEvent. Only taps are recognized, and the listener never
 * intercepts, so scrolling is unaffected.
 */
package com.brirozo.riyazussalihin.text;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTapListener implements RecyclerView.OnItemTouchListener {
    private OnItemTapListener listener;

    GestureDetector gestureDetector;

    public RecyclerTapListener(Context context, OnItemTapListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public interface OnItemTapListener {
        void onItemClick(View view, int position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuit order, the detector sees an event only when a child lies under
        // it and a listener is set.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // Uses the layout position, which reflects the last completed layout and can differ
            // from the adapter position while adapter changes are pending.
            listener.onItemClick(child, view.getChildLayoutPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


}
