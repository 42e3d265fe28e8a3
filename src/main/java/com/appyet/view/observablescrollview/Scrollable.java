package com.appyet.view.observablescrollview;

/**
 * A scroll view that reports its scrolling to callbacks.
 */
public interface Scrollable {
    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);
}
