/*
 * Dialog button callback that deletes the post's document from the posts collection and closes the
 * hosting activity.
 */
package app.post.detail;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Removes the post from the store and leaves the screen.
 */
public class DeletePostCallback implements MaterialDialog.SingleButtonCallback {
    private final PostDetailFragment fragment;

    public DeletePostCallback(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        FirebaseFirestore.getInstance().collection("posts").document(PostDetailFragment.postOf(fragment).getPostId()).delete();
        // The delete task is not awaited, so the activity finishes right after the request is
        // started.
        fragment.getActivity().finish();
    }
}
