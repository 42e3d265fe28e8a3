package app.post.detail;

import com.appyet.entity.firebase.Comment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.web.util.ErrorLogger;

/**
 * Puts the loaded comments into the list: in place of the old ones, or with addNewItems after
 * them, skipping those already there. The progress view and the refresh spinner stop either way.
 */
public class CommentsLoadedListener implements OnCompleteListener<QuerySnapshot> {
    private final PostDetailFragment fragment;
    private final boolean addNewItems;

    public CommentsLoadedListener(PostDetailFragment fragment, boolean addNewItems) {
        this.fragment = fragment;
        this.addNewItems = addNewItems;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        PostDetailFragment.hideProgressOf(fragment);
        fragment.swipeRefresh.setRefreshing(false);
        if (!task.isSuccessful()) {
            ErrorLogger.log(task.getException());
            return;
        }
        List<Comment> comments = PostDetailFragment.commentsOf(fragment);
        if (!addNewItems) {
            comments.clear();
        }
        Set<String> ids = new HashSet<>();
        for (Comment comment : comments) {
            ids.add(comment.getCommentId());
        }
        for (Comment comment : task.getResult().toObjects(Comment.class)) {
            if (ids.add(comment.getCommentId())) {
                comments.add(comment);
            }
        }
        PostDetailFragment.adapterOf(fragment).notifyDataSetChanged();
    }
}
