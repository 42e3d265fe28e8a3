/*
 * A RecyclerView that passes each touch event, with its current vertical scroll offset, to a
 * ScrollGesture before normal handling, so callbacks learn when a drag starts and which way the
 * content moved at release.
 */
package com.appyet.view.observablescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ObservableRecyclerView extends RecyclerView implements Scrollable {
    private final ScrollGesture gesture = new ScrollGesture();
    private ObservableScrollViewCallbacks callbacks;

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no callbacks set, the gesture ignores the event, but the view still scrolls
        // normally.
        gesture.onTouch(event, computeVerticalScrollOffset(), callbacks);
        return super.dispatchTouchEvent(event);
    }
}
