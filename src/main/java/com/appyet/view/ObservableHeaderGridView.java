/*
 * A GridView that reports touch gestures to scroll callbacks and can show one header across its
 * first row. addHeaderView wraps the view in a frame measured to the grid's inner width.
 * setAdapter then wraps the data adapter in HeaderAdapter, which puts as many leading positions as
 * there are columns ahead of the data and shifts every data position back by that count. The shift
 * uses the columns field, which starts at one and is updated by setNumColumns.
 */
package com.appyet.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.appyet.view.observablescrollview.ScrollGesture;
import com.appyet.view.observablescrollview.Scrollable;

/**
 * A grid whose header takes the whole first row, so item i of the adapter sits at grid position
 * i + numColumns.
 */
public class ObservableHeaderGridView extends GridView implements Scrollable {
    private final ScrollGesture gesture = new ScrollGesture();
    private ObservableScrollViewCallbacks callbacks;
    private FrameLayout header;
    private int columns = 1;

    public ObservableHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture sees each event before the grid handles it, and it reads the scroll offset
        // as it stands at that moment.
        gesture.onTouch(event, computeVerticalScrollOffset(), callbacks);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Must come before setAdapter.
     */
    public void addHeaderView(View view) {
        // Each call builds a new frame, so only the view from the last call before setAdapter is
        // used.
        header = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The header is measured to the grid's full inner width rather than one cell's
                // width: a 1080-pixel grid with 16-pixel side padding gives a 1048-pixel header,
                // and the height spec passes through unchanged.
                int width = ObservableHeaderGridView.this.getMeasuredWidth() - ObservableHeaderGridView.this.getPaddingLeft()
                        - ObservableHeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        header.addView(view);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no header, or with a null adapter, the adapter passes through unwrapped; a header
        // added later appears only after setAdapter is called again.
        super.setAdapter(header == null || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers attach to the wrapped adapter, so its data changes refresh the grid
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Example: 3 columns and 10 items give 13 positions. Positions 0 to 2 form the header
            // row, and position 3 is item 0.
            return columns + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header positions have no item and report id -1.
            return position < columns ? null : adapter.getItem(position - columns);
        }

        @Override
        public long getItemId(int position) {
            return position < columns ? -1 : adapter.getItemId(position - columns);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are never enabled, so the grid cannot treat every position as
            // clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // This keeps taps on the header row from counting as item clicks.
            return position >= columns && adapter.isEnabled(position - columns);
        }

        @Override
        public int getViewTypeCount() {
            // Only the wrapped adapter's types are counted, because header cells report
            // IGNORE_ITEM_VIEW_TYPE and stay out of view recycling.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < columns ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - columns);
        }

        /**
         * The header stands in the first cell and spans the row; the row's other cells are empty.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= columns) {
                return adapter.getView(position - columns, convertView, parent);
            }
            // Position 0 always returns the same header frame and ignores convertView; the
            // remaining header-row positions get fresh empty views.
            return position == 0 ? header : new View(getContext());
        }
    }
}
