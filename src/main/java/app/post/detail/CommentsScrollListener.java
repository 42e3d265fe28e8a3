package app.post.detail;

import android.support.v7.widget.LinearLayoutManager;

import app.web.fragment.RecyclerScrollListener;

/**
 * At the end of the list, loads the comments again and adds the new ones.
 */
public class CommentsScrollListener extends RecyclerScrollListener {
    private final PostDetailFragment fragment;

    public CommentsScrollListener(PostDetailFragment fragment, LinearLayoutManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        PostDetailFragment.loadCommentsOf(fragment, true);
    }
}
