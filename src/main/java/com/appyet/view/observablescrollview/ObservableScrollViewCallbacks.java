package com.appyet.view.observablescrollview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /**
     * UP when the content moved up during the gesture, DOWN when it moved down, else STOP.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
