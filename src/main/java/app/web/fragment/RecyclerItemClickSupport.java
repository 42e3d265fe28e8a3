/*
 * Gives every row this shared click listener as the row attaches, and forwards taps to listener
 * when one is set.
 */
package app.web.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mror.o.R;

/**
 * Reports taps on a list's rows with their adapter position. It keeps itself in the list's tag
 * R.id.item_click_support.
 */
public class RecyclerItemClickSupport implements View.OnClickListener, RecyclerView.OnChildAttachStateChangeListener {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }

    public OnItemClickListener listener;
    private final RecyclerView recyclerView;

    public RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getChildAdapterPosition gives RecyclerView.NO_POSITION for a row not bound to an
            // adapter position, and that value is passed on as is.
            listener.onItemClicked(recyclerView, recyclerView.getChildAdapterPosition(view), view);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // The listener is set again on every attach, so recycled rows keep reporting taps; it
        // replaces any click listener set on the row view itself.
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
