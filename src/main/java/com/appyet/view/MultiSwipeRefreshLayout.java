/*
 * A swipe-refresh layout whose pull gesture is held back while any listed child can still scroll
 * up.
 */
package com.appyet.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private int[] swipeableChildren = {};

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A pull refreshes only while none of these views can scroll up.
     */
    public void setSwipeableChildren(int... ids) {
        // The array is kept as given; later changes by the caller show up on the next check.
        swipeableChildren = ids;
    }

    @Override
    public boolean canChildScrollUp() {
        // Ids are looked up again on each call. A missing or hidden view is skipped, and with no
        // ids set a pull always refreshes.
        for (int id : swipeableChildren) {
            View view = findViewById(id);
            if (view != null && view.isShown() && view.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }
}
