package app.post.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.web.fragment.RecyclerItemClickSupport;

/**
 * A tap on a row closes the keyboard or the emoji drawer.
 */
public class CommentsItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {
    private final PostDetailFragment fragment;

    public CommentsItemClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        fragment.handleBackPressed();
    }
}
