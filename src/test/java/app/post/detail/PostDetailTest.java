/*
 * Robolectric tests of the post detail screen, driven through PostDetailActivity and its
 * PostDetailFragment against the Firestore and auth instances. Each test starts signed out, with
 * AsyncTasks running inline. It stores comments, puts one post in the application's cached posts
 * and opens the screen on position 0. Helpers then drive the composer, dialogs, menus and touches,
 * and read back both the fragment's list and the stored collections. idle advances the main looper
 * by 100 ms after each action, so queued callbacks land before the assertions.
 */
package app.post.detail;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appyet.activity.LoginActivity;
import com.appyet.activity.post.PostDetailActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.entity.firebase.Comment;
import com.appyet.entity.firebase.Post;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.gson.Gson;
import com.mror.o.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    /**
     * A fresh id for each test, so queries filtered by postId match only the comments and post
     * this test stored.
     */
    private final String postId = UUID.randomUUID().toString();
    private ApplicationContext app;
    private ActivityController<PostDetailActivity> controller;
    private PostDetailActivity activity;
    private PostDetailFragment fragment;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        // AsyncTasks run on the calling thread, so their results exist as soon as the triggering
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the comments, newest first, and opens the post with them.
     */
    private void open(String link, String... comments) {
        // Creation times count down: open(link, "second", "first") stores second at 2 and first at
        // 1, so the arguments list comments newest first and the screen shows them reversed.
        for (int i = 0; i < comments.length; i++) {
            store(comments[i], comments.length - i);
        }
        // The link is pasted into the JSON as it stands, so callers pass "null" for no link or a
        // single-quoted URL.
        app.cachedPosts = Collections.singletonList(new Gson().fromJson(
                "{postId: '" + postId + "', title: 'Title', content: 'Body', link: " + link + "}", Post.class));
        // POSITION indexes cachedPosts, and the list holds only the post at index 0.
        Intent intent = new Intent(app, PostDetailActivity.class).putExtra("POSITION", 0).putExtra("ModuleId", 3L);
        controller = Robolectric.buildActivity(PostDetailActivity.class, intent);
        activity = controller.setup().get();
        fragment = (PostDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Lets the first comment query finish before the test inspects the list.
        idle();
    }

    private void store(String text, long time) {
        Comment comment = new Comment();
        comment.setCommentId(UUID.randomUUID().toString());
        comment.setPostId(postId);
        comment.setContent(text);
        comment.setCreatedTime(time);
        FirebaseFirestore.getInstance().collection("comments").document(comment.getCommentId()).set(comment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (Comment comment : fragment.comments) {
            texts.add(comment.getContent());
        }
        // The adapter has one row more than the list because row 0 shows the post, so comment i
        // sits at row i + 1.
        assertEquals(fragment.comments.size() + 1, fragment.adapter.getItemCount());
        return texts;
    }

    /**
     * Results are sorted oldest first, matching the order the screen shows.
     */
    private List<Comment> stored(String field, Object value) {
        return FirebaseFirestore.getInstance().collection("comments").whereEqualTo(field, value)
                .orderBy("createdTime", Query.Direction.ASCENDING).get().getResult().toObjects(Comment.class);
    }

    /**
     * True when a post with this id and the given commentsDisabled value is stored.
     */
    private boolean postStored(Object commentsDisabled) {
        return !FirebaseFirestore.getInstance().collection("posts").whereEqualTo("postId", postId)
                .whereEqualTo("commentsDisabled", commentsDisabled).get().getResult().toObjects(Post.class).isEmpty();
    }

    /**
     * The text is appended to whatever the composer already holds, and the button is found by its
     * label, so this depends on the send string reading "Send".
     */
    private void send(String text) {
        fragment.composerBar.getText().append(text);
        for (int i = 0; i < fragment.composerBar.getChildCount(); i++) {
            View child = fragment.composerBar.getChildAt(i);
            if (child instanceof Button && "Send".contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        idle();
    }

    /**
     * Acts on the most recent dialog, so call this right after the menu item that opens it.
     */
    private void clickDialogButton(DialogAction which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
        idle();
    }

    @Test
    public void openShowsThePostThenItsCommentsOldestFirstUnderAReadableTitleAndNoShareWithoutALink() {
        // Stores second at time 2 and first at time 1, so the screen lists first, then second.
        open("null", "second", "first");
        assertEquals(List.of("first", "second"), shown());
        // Row 0 is the post showing its title, and row 1 is the oldest comment.
        assertEquals("Title", ((TextView) fragment.commentsView.getChildAt(0).findViewById(R.id.comment_title)).getText());
        assertEquals("first", ((TextView) fragment.commentsView.getChildAt(1).findViewById(R.id.comment_content)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        SpannableString title = (SpannableString) activity.getSupportActionBar().getTitle();
        assertEquals("Gallery", title.toString());
        assertEquals(Color.BLACK, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // Share is hidden because the post's link is null.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share_link).isVisible());
    }

    @Test
    public void restoredWithoutTheCachedPostsTheScreenCloses() {
        open("null");
        Bundle state = new Bundle();
        // State is saved first and the cache is then cleared, so the recreated activity finds no
        // post at POSITION and closes during create.
        controller.saveInstanceState(state);
        app.cachedPosts = null;
        ActivityController<PostDetailActivity> restored = Robolectric.buildActivity(PostDetailActivity.class, activity.getIntent());
        assertTrue(restored.create(state).get().isFinishing());
        restored.destroy();
    }

    @Test
    public void darkThemePicksTheDarkLayout() {
        // Set before open, because the theme is read while the screen is built.
        app.metadata.theme.PrimaryBgColor = "DARK";
        open("null");
        int background = ((ColorDrawable) activity.findViewById(R.id.root_view).getBackground()).getColor();
        // A luminance below one half counts as a dark background.
        assertTrue(Color.luminance(background) < 0.5);
    }

    @Test
    public void aFailedQueryStillHidesTheProgressAndStopsTheSpinner() {
        open("null");
        // Progress and spinner are forced on first, so the assertions show that the failure path
        // turns them off.
        activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        fragment.swipeRefresh.setRefreshing(true);
        // A failed Task is fed straight to the listener, without going through Firestore.
        new CommentsLoadedListener(fragment, false).onComplete(Tasks.forException(new Exception("no index")));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertFalse(fragment.swipeRefresh.isRefreshing());
    }

    @Test
    public void pullToRefreshReplacesTheListAndStopsTheSpinner() {
        open("null", "old");
        // Time 10 is later than the stored time 1 of old, so the refreshed list puts new last.
        store("new", 10);
        fragment.swipeRefresh.setRefreshing(true);
        fragment.onRefresh();
        idle();
        assertEquals(List.of("old", "new"), shown());
        assertFalse(fragment.swipeRefresh.isRefreshing());
    }

    @Test
    public void loggedOutSendingStartsTheSignInAndStoresNothing() {
        open("null");
        send("Hello");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The screen asks for a sign-in result with request code 431.
        assertEquals(431, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(stored("postId", postId).isEmpty());
    }

    @Test
    public void signedInSendingStoresTheCommentAndShowsItAtTheEndOnce() {
        open("null", "earlier");
        // Signs in through the real login screen: the content's first child holds a name field at
        // index 0 and a submit control at index 1.
        ViewGroup login = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(LoginActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) login.getChildAt(0)).setText("Ann");
        login.getChildAt(1).performClick();
        // The padding checks that the comment is stored and shown trimmed.
        send("  Hello there  ");
        List<Comment> mine = stored("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(1, mine.size());
        assertEquals("Hello there", mine.get(0).getContent());
        assertEquals("Ann", mine.get(0).getUserDispName());
        // The earlier comment plus the new one.
        assertEquals(2, stored("postId", postId).size());
        assertEquals("", fragment.composerBar.getText().toString());
        assertEquals(List.of("earlier", "Hello there"), shown());
        // A reload after sending must not show the locally added comment a second time.
        fragment.onRefresh();
        idle();
        assertEquals(List.of("earlier", "Hello there"), shown());
    }

    @Test
    public void blankTextStoresNothing() {
        open("null");
        // Signed in, so a blank send cannot be blamed on the sign-in path, which is also checked
        // not to start.
        FirebaseAuth.getInstance().signIn("Ann");
        send("   ");
        assertTrue(stored("postId", postId).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void postMenuCopiesSharesAndHidesWhatThePostLacks() {
        // Single quotes make the link a JSON string.
        open("'https://example.com/post'");
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_report).isVisible());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share_link).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_copy_text);
        assertEquals("Body", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals(activity.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_share_link);
        // Share starts a chooser whose EXTRA_INTENT carries the send intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://example.com/post", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void postMenuSendsAgainDisablesCommentsAndDeletes() {
        open("null");
        // Send again stores the post with comments enabled.
        shadowOf(activity).clickMenuItem(R.id.action_send_again);
        idle();
        assertTrue(postStored(false));
        shadowOf(activity).clickMenuItem(R.id.action_disable_comments);
        // Disabling comments asks for confirmation and stores the post with commentsDisabled true.
        clickDialogButton(DialogAction.POSITIVE);
        assertTrue(postStored(true));
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        clickDialogButton(DialogAction.POSITIVE);
        // Deleting removes the stored post and closes the screen.
        assertFalse(postStored(true));
        assertTrue(activity.isFinishing());
    }

    /**
     * Long-presses a row and picks an entry by its index in the dialog's item list.
     */
    private void chooseFromContextMenu(int row, int item) {
        fragment.commentsView.getChildAt(row).performLongClick();
        idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void commentContextMenuCopiesSendsAgainAndDeletesThatComment() {
        open("null", "second", "first");
        // Row 2 is second, and item 0 copies its text.
        chooseFromContextMenu(2, 0);
        assertEquals("second", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // Removes the stored copy of second while the screen still shows it, so send again (item
        // 1) has to store it again, bringing the count back to 2.
        FirebaseFirestore.getInstance().collection("comments").document(fragment.comments.get(1).getCommentId()).delete();
        chooseFromContextMenu(2, 1);
        assertEquals(2, stored("postId", postId).size());
        // Item 2 on row 1 deletes first, both on screen and in the store.
        chooseFromContextMenu(1, 2);
        assertEquals(List.of("second"), shown());
        assertEquals(1, stored("postId", postId).size());
        // On the post row, item 0 stores the post.
        chooseFromContextMenu(0, 0);
        assertTrue(postStored(false));
    }

    @Test
    public void backAndUpCloseTheEmojiDrawerFirst() {
        open("null");
        // Child 0 is the emoji toggle.
        fragment.composerBar.getChildAt(0).performClick();
        assertTrue(fragment.composerBar.isEmojiVisible());
        // Back closes the open drawer instead of leaving the screen.
        activity.onBackPressed();
        assertFalse(fragment.composerBar.isEmojiVisible());
        assertFalse(activity.isFinishing());
        fragment.composerBar.getChildAt(0).performClick();
        fragment.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(fragment.composerBar.isEmojiVisible());
        assertFalse(activity.isFinishing());
        // With the drawer closed, Up closes the screen.
        fragment.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /**
     * Presses at y 500, scrolls the list by dy and releases at 500 - dy, so the offset at release
     * differs from the offset at the press by dy.
     */
    private void drag(int dy) {
        fragment.commentsView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        fragment.commentsView.scrollBy(0, dy);
        fragment.commentsView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 500 - dy, 0));
        idle();
    }

    @Test
    public void scrollingUpHidesTheActionBarAndDownShowsIt() {
        // Forty comments make the list tall enough to scroll 600 pixels.
        String[] many = new String[40];
        java.util.Arrays.fill(many, "text");
        open("null", many);
        // Positive dy raises the offset, which ScrollGesture reports as UP, and the action bar
        // hides.
        drag(600);
        assertFalse(activity.getSupportActionBar().isShowing());
        // The list can now scroll up, so a pull does not refresh.
        assertTrue(fragment.swipeRefresh.canChildScrollUp());
        // Scrolling back 300 lowers the offset, which is reported as DOWN, and the action bar
        // shows again.
        drag(-300);
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
