package app.post.detail;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.mror.o.R;

/**
 * Builds a row's context menu. Each comment item's order is the comment's index in the
 * fragment's comments list, which onContextItemSelected reads back; the post is row 0.
 */
public class CommentLongClickListener implements View.OnCreateContextMenuListener {
    private final PostDetailFragment fragment;

    public CommentLongClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int index = PostDetailFragment.commentsViewOf(fragment).getChildAdapterPosition(view) - 1;
        if (index < 0) {
            menu.add(Menu.NONE, R.id.post_send_again, 0, R.string.send_again);
        } else {
            menu.add(Menu.NONE, R.id.copy_text, index, R.string.copy_text);
            menu.add(Menu.NONE, R.id.comment_send_again, index, R.string.send_again);
            menu.add(Menu.NONE, R.id.delete, index, R.string.delete);
        }
    }
}
