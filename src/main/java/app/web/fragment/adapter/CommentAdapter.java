/*
 * Adapter over one post and a caller-owned comments list, with the post always at position 0. Both
 * view types inflate the same comment_item layout, and only type 0 also gets the title click
 * listener. Both listener fields are read in onCreateViewHolder, so they must be set before the
 * first rows are created.
 */
package app.web.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appyet.entity.firebase.Comment;
import com.appyet.entity.firebase.Post;
import com.mror.o.R;

import java.util.List;

/**
 * The post as row 0, then one row per comment. Rows are inflated with the list's own context so
 * they take its theme.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    /**
     * Set on the post row's title.
     */
    public View.OnClickListener clickListener;
    /**
     * Builds each row's context menu on a long press.
     */
    public View.OnCreateContextMenuListener longClickListener;
    private final Post post;
    /**
     * The caller's list itself is stored, not a copy; after changing it, the owner must notify the
     * adapter.
     */
    private final List<Comment> comments;

    public CommentAdapter(Context context, Post post, List<Comment> comments) {
        this.post = post;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        // One extra row for the post: 3 comments give 4 rows, and an empty list still shows the
        // post.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false));
        if (viewType == 0) {
            // Holders are recycled per view type, so a comment row never carries the title
            // listener.
            holder.title.setOnClickListener(clickListener);
        }
        holder.itemView.setOnCreateContextMenuListener(longClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position == 0) {
            holder.title.setText(post.getTitle());
            holder.content.setText(post.getContent());
        } else {
            // Rows are shifted by the post row: position 1 shows comments.get(0).
            Comment comment = comments.get(position - 1);
            holder.title.setText(comment.getUserDispName());
            holder.content.setText(comment.getContent());
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.comment_title);
            content = view.findViewById(R.id.comment_content);
        }
    }
}
