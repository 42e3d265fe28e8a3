package app.web.fragment;

public interface CommentActionListener {
    /**
     * Called with the composer's text when the user presses send.
     */
    boolean sendComment(String text);
}
