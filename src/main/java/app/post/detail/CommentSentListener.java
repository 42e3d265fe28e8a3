package app.post.detail;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Once the comment is stored, clears the composer and adds the new comment to the list.
 */
public class CommentSentListener implements OnSuccessListener<Void> {
    private final PostDetailFragment fragment;

    public CommentSentListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void result) {
        fragment.composerBar.getText().clear();
        PostDetailFragment.loadCommentsOf(fragment, true);
    }
}
