package app.web.callback;

public interface BackHandler {
    /**
     * Returns true when the fragment consumed the Back press.
     */
    boolean onBackPressed();
}
