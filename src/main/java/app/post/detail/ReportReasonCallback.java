/*
 * Single-choice dialog callback that turns the picked reason into a report document.
 */
package app.post.detail;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores a report of the post with the chosen reason; with no reason chosen nothing is sent.
 */
public class ReportReasonCallback implements MaterialDialog.ListCallbackSingleChoice {
    private final PostDetailFragment fragment;

    public ReportReasonCallback(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // With a null text, false goes back to the dialog and no report is written.
        if (text == null) {
            return false;
        }
        Map<String, String> report = new HashMap<>();
        report.put("postId", PostDetailFragment.postOf(fragment).getPostId());
        report.put("reason", text.toString());
        // document() with no path makes a new id each time, so repeated reports of one post are
        // stored separately.
        FirebaseFirestore.getInstance().collection("reports").document().set(report);
        return true;
    }
}
