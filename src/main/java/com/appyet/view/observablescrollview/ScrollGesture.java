/*
 * Compares the scroll offset at touch-down with the offset at release and reports the direction to
 * the callbacks.
 */
package com.appyet.view.observablescrollview;

import android.view.MotionEvent;

/**
 * Follows one touch gesture on a scroll view and reports it to the view's callbacks.
 */
public class ScrollGesture {
    /**
     * This is kept between calls, so each view needs its own instance; a release with no recorded
     * DOWN compares against the last stored offset.
     */
    private int downOffset;

    public void onTouch(MotionEvent event, int scrollOffset, ObservableScrollViewCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downOffset = scrollOffset;
                callbacks.onDownMotionEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a DOWN at 200 and an UP at 800 gives UP; an UP at 50 gives DOWN; an UP
                // at 200 gives STOP.
                callbacks.onUpOrCancelMotionEvent(scrollOffset > downOffset ? ScrollState.UP
                        : scrollOffset < downOffset ? ScrollState.DOWN : ScrollState.STOP);
                break;
        }
    }
}
