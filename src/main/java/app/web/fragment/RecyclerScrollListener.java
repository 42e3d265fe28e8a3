package app.web.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for more rows when a downward scroll reaches the last one, once for each list size.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager manager;
    private int loadedCount = -1;

    public RecyclerScrollListener(LinearLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = manager.getItemCount();
        if (dy > 0 && count != loadedCount && manager.findLastVisibleItemPosition() == count - 1) {
            loadedCount = count;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
