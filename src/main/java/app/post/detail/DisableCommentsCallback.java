/*
 * Dialog button callback that marks the fragment's post as having comments disabled and writes it
 * back.
 */
package app.post.detail;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appyet.entity.firebase.Post;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Stores the post with its comments turned off.
 */
public class DisableCommentsCallback implements MaterialDialog.SingleButtonCallback {
    private final PostDetailFragment fragment;

    public DisableCommentsCallback(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        Post post = PostDetailFragment.postOf(fragment);
        post.setCommentsDisabled(true);
        // set without merge options writes the whole post object, including the flag just changed
        // in memory, as the document at its id.
        FirebaseFirestore.getInstance().collection("posts").document(post.getPostId()).set(post);
    }
}
