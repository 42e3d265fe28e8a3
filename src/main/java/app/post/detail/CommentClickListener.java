/*
 * Opens the fragment's post link with an ACTION_VIEW intent, started from the fragment.
 */
package app.post.detail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * A tap on the post's title opens its link.
 */
public class CommentClickListener implements View.OnClickListener {
    private final PostDetailFragment fragment;

    public CommentClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String link = PostDetailFragment.postOf(fragment).getLink();
        // TextUtils.isEmpty covers both null and an empty string, so a post without a link ignores
        // the tap.
        if (!TextUtils.isEmpty(link)) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
