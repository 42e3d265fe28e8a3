/*
 * Shows one cached post and its Firestore comments in a recycler list, with a composer bar for
 * writing new comments and menus for acting on the post or a single comment. onCreate picks the
 * post from the application's cached list, onCreateView inflates a themed layout and binds the
 * list, onViewCreated resolves the module, and onActivityCreated wires the composer bar and starts
 * the first load through onRefresh. Loading, sending and deleting all talk to the "comments" and
 * "posts" collections, and query completion is handed to helper listener objects. The adapter
 * holds the same comments list, so any change to it shows only after the adapter is notified.
 */
package app.post.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appyet.activity.post.PostDetailActivity;
import com.appyet.data.Module;
import com.appyet.entity.firebase.Comment;
import com.appyet.entity.firebase.Post;
import com.appyet.view.ComposerBar;
import com.appyet.view.KeyboardAwareRelativeLayout;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.appyet.view.observablescrollview.ObservableRecyclerView;
import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.appyet.view.observablescrollview.ScrollState;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.mror.o.R;

import app.web.auth.LoginManager;
import app.web.event.model.CommentEvent;
import app.web.event.model.PostEvent;
import app.web.event.model.ReplyEvent;
import app.web.fragment.BaseFragment;
import app.web.fragment.CommentActionListener;
import app.web.fragment.RecyclerItemClickSupport;
import app.web.fragment.RecyclerScrollListener;
import app.web.fragment.adapter.CommentAdapter;
import app.web.util.ErrorLogger;
import common.util.text.TextResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a post with its comments and lets the user write a comment.
 */
public class PostDetailFragment extends BaseFragment implements CommentActionListener, ObservableScrollViewCallbacks, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Index of the shown post in posts, read from the activity's "POSITION" extra in onCreate.
     */
    public int position;
    public PostDetailActivity activity;
    /**
     * The application's cached post list itself, not a copy; post is the element at position.
     */
    public List<Post> posts;
    public Post post;
    /**
     * Read from the fragment arguments in onViewCreated and used to look up module, which gives
     * the title text.
     */
    public long moduleId;
    public Module module;
    public RecyclerScrollListener scrollListener;
    public CommentAdapter adapter;
    public ComposerBar composerBar;
    public ObservableRecyclerView commentsView;
    public KeyboardAwareRelativeLayout keyboardLayout;
    public MultiSwipeRefreshLayout swipeRefresh;
    /**
     * Shared with the adapter built in bindViewsToList, so it must stay the same list object;
     * callers change its contents and then notify the adapter.
     */
    public List<Comment> comments;

    public PostDetailFragment() {
        new Handler();
        // Created here so the list exists before onCreateView hands it to the adapter.
        comments = new ArrayList<>();
    }

    /**
     * Static forwarders like this one give code outside the fragment access to its private state
     * and steps, taking the fragment as their first argument.
     */
    public static void addCommentOf(PostDetailFragment fragment, Comment comment) {
        fragment.addComment(comment);
    }

    public final void addComment(Comment comment) {
    }

    public static void loadCommentsOf(PostDetailFragment fragment, boolean addNewItems) {
        fragment.loadComments(addNewItems);
    }

    public static void onCommentsLoadedOf(PostDetailFragment fragment) {
        fragment.onCommentsLoaded();
    }

    public static List<Comment> commentsOf(PostDetailFragment fragment) {
        return fragment.comments;
    }

    public static Post postOf(PostDetailFragment fragment) {
        return fragment.post;
    }

    public static void hideProgressOf(PostDetailFragment fragment) {
        fragment.hideProgress();
    }

    public static CommentAdapter adapterOf(PostDetailFragment fragment) {
        return fragment.adapter;
    }

    public static ObservableRecyclerView commentsViewOf(PostDetailFragment fragment) {
        return fragment.commentsView;
    }

    public final void onCommentsLoaded() {
    }

    /**
     * Shows the activity's progress view, then queries every comment whose postId matches the
     * shown post, oldest first by createdTime; the result arrives asynchronously in a
     * CommentsLoadedListener, which receives the addNewItems flag. post must be set, so this
     * cannot run after onCreate has finished the activity.
     */
    public final void loadComments(boolean addNewItems) {
        // A missing progress view or a detached fragment throws here; the failure is logged and
        // the query is still sent.
        try {
            getActivity().findViewById(R.id.progress).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        FirebaseFirestore.getInstance().collection("comments")
                .whereEqualTo("postId", post.getPostId())
                .orderBy("createdTime", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(new CommentsLoadedListener(this, addNewItems));
    }

    @Override
    public void onRefresh() {
        // Serves both pull-to-refresh and the first load from onActivityCreated, and always asks
        // for a full reload rather than appending.
        loadComments(false);
    }

    /**
     * Adding some space to avoid overlapping between the Swipe refresh loading
     * progress bar and the ToolBar.
     */
    private void initSwipeRefreshLayoutAppearance() {
        // The spinner's start and end offsets are both pushed down by the toolbar height; for
        // example, margins of 10 and 40 px with a 56 px toolbar give offsets of 66 and 96.
        int startMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin);
        int endMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin);
        int toolbarHeight = getToolbarHeight();
        swipeRefresh.setProgressViewOffset(false, startMargin + toolbarHeight, toolbarHeight + endMargin);
        // Only the comments list decides whether a pull starts a refresh.
        swipeRefresh.setSwipeableChildren(R.id.comments_view);
    }

    /**
     * Runs from onCreateView, so activity and post must already be set; post comes from onCreate,
     * and activity is assigned just before this call.
     */
    private void bindViewsToList() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        commentsView.setLayoutManager(manager);
        commentsView.setHasFixedSize(false);
        scrollListener = new CommentsScrollListener(this, manager);
        commentsView.addOnScrollListener(scrollListener);

        commentsView.setScrollViewCallbacks(this);

        // Reuses the click support already attached to the list, if there is one
        // The click support is looked up through the list's tag R.id.item_click_support.
        RecyclerItemClickSupport clickSupport = (RecyclerItemClickSupport) commentsView.getTag(R.id.item_click_support);
        (clickSupport == null ? new RecyclerItemClickSupport(commentsView) : clickSupport).listener = new CommentsItemClickListener(this);

        // The adapter gets both the post and the shared comments list, so it draws the post
        // together with the comments.
        adapter = new CommentAdapter(activity, post, comments);
        commentsView.setAdapter(adapter);
        adapter.clickListener = new CommentClickListener(this);
        adapter.longClickListener = new CommentLongClickListener(this);
    }

    /**
     * Builds the action bar title from the module name, tinted with a color that
     * ErrorLogger.foregroundColorFor derives from the theme's action bar background.
     */
    public void setupTitle() {
        SpannableString title = null;
        try {
            // With no module, title stays null, setSpan throws, and the catch below leaves the
            // title unchanged.
            if (module != null) {
                title = new SpannableString(TextResolver.resolve(app, module.getName()));
            }
            title.setSpan(new ForegroundColorSpan(ErrorLogger.foregroundColorFor(Color.parseColor(app.metadata.theme.ActionBarBgColor))), 0,
                    title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((PostDetailActivity) getActivity()).getSupportActionBar().setTitle(title);
        } catch (Exception ex) {
            // Exceptions with no message are dropped without being logged.
            if (ex.getMessage() != null) {
                ErrorLogger.log(ex);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitle();
        // composerBar is first assigned here, so onPause and onConfigurationChanged rely on this
        // having run.
        composerBar = getView().findViewById(R.id.composer_bar);
        composerBar.setShowAttach(false);
        composerBar.setComposerListener(this);
        composerBar.setRootView(getView().findViewById(R.id.root_view));
        Configuration configuration = getResources().getConfiguration();
        // keyboardHidden reports whether a hardware keyboard is exposed, and the composer bar is
        // told whether one is available.
        composerBar.onKeyboardStateChanged(configuration.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO);
        // Runs last, after the composer bar is ready, to start the first comment load.
        onRefresh();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        composerBar.onKeyboardStateChanged(configuration.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The theme's PrimaryBgColor chooses the dark or the light layout; any value other than
        // "DARK" gets the light one.
        if (app.metadata.theme.PrimaryBgColor.equals("DARK")) {
            view = inflater.inflate(R.layout.post_detail_fragment_dark, container, false);
        } else {
            view = inflater.inflate(R.layout.post_detail_fragment_light, container, false);
        }
        // Must be set before bindViewsToList, which builds the layout manager and the adapter from
        // it.
        activity = (PostDetailActivity) getActivity();
        setKeyboardLayout(view.findViewById(R.id.root_view));
        commentsView = view.findViewById(R.id.comments_view);
        bindViewsToList();
        // swipeRefresh is assigned only after the list is bound, and
        // initSwipeRefreshLayoutAppearance needs it.
        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        initSwipeRefreshLayoutAppearance();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView and before onActivityCreated, so module is ready when setupTitle
        // reads it.
        moduleId = getArguments().getLong("ModuleId");
        module = app.metadata.getModule(moduleId);
        // Long-press menus on comments go through onContextItemSelected.
        registerForContextMenu(commentsView);
    }

    public void setKeyboardLayout(View view) {
        keyboardLayout = (KeyboardAwareRelativeLayout) view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every branch returns false, so Android goes on with its normal handling of the item
        // after the action here.
        switch (menuItem.getItemId()) {
            case R.id.action_report:
                new MaterialDialog.Builder(activity)
                        .title(R.string.report)
                        .items(R.array.report_reason)
                        // -1: no reason is preselected
                        .itemsCallbackSingleChoice(-1, new ReportReasonCallback(this))
                        .positiveText(R.string.send)
                        .negativeText(R.string.cancel)
                        .cancelable(true)
                        .show();
                break;

            case R.id.action_send_again:
                // Writes the post back to its own document in "posts", replacing what is stored
                // there.
                new SendPostTask(post).execute();
                break;

            case R.id.action_copy_text:
                if (activity.copyText(post.getContent(), R.string.post)) {
                    Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.action_share_link:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, post.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, post.getLink());
                startActivity(Intent.createChooser(intent, getString(R.string.share_a_link)));
                break;

            case R.id.action_disable_comments:
                new MaterialDialog.Builder(activity)
                        .title(R.string.disable_comments)
                        .content(R.string.disable_comments_msg)
                        .cancelable(true)
                        .positiveText(R.string.disable)
                        .negativeText(R.string.cancel)
                        .onPositive(new DisableCommentsCallback(this))
                        .show();
                break;
            // DeletePostCallback runs only when the user confirms the dialog.
            case R.id.action_delete:
                new MaterialDialog.Builder(activity)
                        .title(R.string.delete)
                        .content(R.string.delete_post_msg)
                        .cancelable(true)
                        .positiveText(R.string.delete)
                        .negativeText(R.string.cancel)
                        .onPositive(new DeletePostCallback(this))
                        .show();
                break;
            case android.R.id.home:
                // Home first closes an open keyboard or emoji drawer and only navigates back when
                // neither is showing, matching handleBackPressed.
                if (keyboardLayout.isKeyboardVisible() || composerBar.isEmojiVisible()) {
                    activity.hideKeyboard();
                    composerBar.hideEmojiDrawer(false);
                } else {
                    activity.onBackPressed();
                }
                break;

        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem shareItem = menu.findItem(R.id.action_share_link);
        if (TextUtils.isEmpty(post.getLink())) {
            shareItem.setVisible(false);
        }
        MenuItem copyItem = menu.findItem(R.id.action_copy_text);
        if (TextUtils.isEmpty(post.getContent())) {
            copyItem.setVisible(false);
        }
        menu.findItem(R.id.action_report).setVisible(false);
    }

    @Override
    public boolean sendComment(String text) {
        try {
            if (text.trim().length() > 0) {
                // A user who is not logged in is sent to the login flow with request code 431, and
                // nothing is sent.
                if (!LoginManager.getInstance(app).isLoggedIn()) {
                    LoginManager.getInstance(app).login(getActivity(), 431);
                    return false;
                }
                ((PostDetailActivity) getActivity()).hideKeyboard();
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                Comment comment = new Comment();
                comment.setPostId(post.getPostId());
                comment.setUserId(user.getUid());
                comment.setUserDispName(user.getDisplayName());
                // The stored content is taken again from the composer bar and trimmed, not from
                // the text argument.
                comment.setContent(composerBar.getText().toString().trim());
                comment.setCreatedTime(System.currentTimeMillis());
                // document() with no path creates a new document id on the client, so the comment
                // can hold its own id before it is written.
                DocumentReference ref = FirebaseFirestore.getInstance().collection("comments").document();
                comment.setCommentId(ref.getId());
                // Only success is listened for; CommentSentListener reacts once the write
                // completes.
                ref.set(comment).addOnSuccessListener(new CommentSentListener(this));
            }
        } catch (Exception ex) {
            // Any failure while building or sending is printed, and false is returned.
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.post_detail_activity, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item's order is used as the index into comments, so the context menu must be built
        // with the comment's index in comments as each item's order (the post is the list's row 0).
        int position = item.getOrder();
        switch (item.getItemId()) {
            case R.id.copy_text:
                // For example, an item built with order 2 copies the text of comments.get(2).
                Comment comment = comments.get(position);
                if (activity.copyText(comment.getContent(), R.string.comment)) {
                    Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.comment_send_again:
                new SendCommentTask(comments.get(position)).execute();
                break;

            case R.id.post_send_again:
                new SendPostTask(post).execute();
                break;

            case R.id.delete:
                // The comment is removed from the local list first, its id gives the Firestore
                // document to delete, and the adapter is then told to redraw without waiting for
                // the delete.
                FirebaseFirestore.getInstance().collection("comments").document(comments.remove(position).getCommentId()).delete();
                adapter.notifyDataSetChanged();
                Toast.makeText(app, R.string.delete, Toast.LENGTH_LONG).show();
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The post list lives on the application object, and this fragment reads one entry from
        // it.
        List<Post> cachedPosts = app.cachedPosts;
        if (cachedPosts != null) {
            posts = cachedPosts;
            Bundle data = getActivity().getIntent().getExtras();
            // POSITION must be a valid index into the cached list, or get throws.
            this.position = data.getInt("POSITION");
            this.post = posts.get(this.position);
        } else {
            // Restored after the process was killed: the cache is gone, so there is no post to show.
            getActivity().finish();
        }
        // Runs in both branches, so the options menu is still requested when the activity is
        // finishing.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // composerBar is set only in onActivityCreated, so this expects the fragment's views to
        // have been created.
        composerBar.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because onCreate may finish the activity before onActivityCreated has made the
        // composer bar.
        if (composerBar != null) {
            composerBar.onDestroy();
        }
    }

    /**
     * Returns true when the back press only closed the keyboard or emoji drawer, telling the
     * caller not to navigate back.
     */
    public boolean handleBackPressed() {
        if (keyboardLayout.isKeyboardVisible() || composerBar.isEmojiVisible()) {
            activity.hideKeyboard();
            composerBar.hideEmojiDrawer(false);
            return true;
        }
        return false;
    }

    public void onEvent(CommentEvent commentEvent) {
        throw null;
    }

    public void onEvent(PostEvent postEvent) {
    }

    public void onEvent(ReplyEvent replyEvent) {
    }

    public final void hideProgress() {
        try {
            // The fragment may be detached, or its activity may lack the progress view, by the
            // time a query completes; both cases return without doing anything.
            if (getActivity() == null || getActivity().findViewById(R.id.progress) == null) return;
            getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Writes one post to "posts" under its postId with set, which replaces any document stored
     * there; the task holds its own reference to the post it was given.
     */
    private class SendPostTask extends AsyncTask<Void, Void, Void> {
        private final Post post;

        public SendPostTask(Post post) {
            this.post = post;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // set only starts the write, so the task ends without waiting for Firestore to confirm
            // it.
            FirebaseFirestore.getInstance().collection("posts").document(post.getPostId()).set(post);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Writes one comment back to "comments" under its own commentId, replacing the stored
     * document.
     */
    private class SendCommentTask extends AsyncTask<Void, Void, Void> {
        private final Comment comment;

        public SendCommentTask(Comment comment) {
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Throws if the comment has no commentId; sendComment always sets one before the first
            // write.
            FirebaseFirestore.getInstance().collection("comments").document(comment.getCommentId()).set(comment);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override public void onDownMotionEvent() {
    }

    /**
     * An upward scroll hides the toolbar and a downward scroll shows it again, each only when the
     * toolbar is not already in that state.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
            if (activity.isToolbarShown()) {
                activity.hideToolbar();
            }
        } else if (scrollState == ScrollState.DOWN && !activity.isToolbarShown()) {
            activity.showToolbar();
        }
    }

    @Override public void onListBottom() {
    }

    @Override public void onListCleared() {
    }

    @Override public void onListHidden() {
    }

    @Override public void onListRefreshed() {
    }

    @Override public void onListTop() {
    }

}
