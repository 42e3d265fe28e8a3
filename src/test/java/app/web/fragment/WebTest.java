package app.web.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.appyet.activity.ExoMediaPlayerActivity;
import com.appyet.activity.MainActivity;
import com.appyet.activity.MediaPlayerActivity;
import com.appyet.activity.WebActionActivity;
import com.appyet.activity.WebBrowserActivity;
import com.appyet.context.ApplicationContext;
import com.mror.o.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private ApplicationContext app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView web;

    @Before
    public void setUp() {
        // Tests that change the theme or other app state do so through this application before
        // open() builds the activity.
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    private void open(long moduleId) {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ModuleId", moduleId)).setup();
        activity = controller.get();
        // The WebView is found by id in the activity, so every client and listener below is read
        // from this view's shadow.
        web = activity.findViewById(R.id.web);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private WebViewClient client() {
        // The shadow returns the client the fragment installed, so calling its methods runs the
        // fragment's own handling without any real network.
        return shadowOf(web).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(web).getWebChromeClient();
    }

    /**
     * Follows a link on a page that has finished loading.
     */
    private boolean route(String url) {
        client().onPageFinished(web, "");
        client().onPageFinished(web, "");
        // True means the fragment handled the link itself, by starting an activity, a download or
        // a permission request; false lets the WebView load the URL.
        return client().shouldOverrideUrlLoading(web, url);
    }

    private Intent next() {
        // Each call takes the oldest recorded started intent off the shadow's queue, so every call
        // consumes one intent, and the result is null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean visible(int item) {
        // Menu updates may be posted to the main looper, so the looper is idled before the item's
        // visibility is read.
        idle();
        return shadowOf(activity).getOptionsMenu().findItem(item).isVisible();
    }

    @Test
    public void aLinkModuleLoadsItsUrlAndThePageTalksToTheApp() {
        open(1);
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
        // The module load must send this Accept-Language header along with the URL.
        assertEquals("en-US,en;q=0.8", shadowOf(web).getLastAdditionalHttpHeaders().get("Accept-Language"));
        // The page reaches the app through the interface registered under the name "AppYet". The
        // theme reads LIGHT here because this test leaves PrimaryBgColor untouched.
        WebFragment.JsBridge bridge = (WebFragment.JsBridge) shadowOf(web).getJavascriptInterface("AppYet");
        assertEquals("LIGHT", bridge.getDisplayTheme());
        bridge.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        chrome().onReceivedTitle(web, "Example Domain");
        assertEquals("Example Domain", activity.getSupportActionBar().getTitle());
        // A progress of 40 must show on the page's progress bar, and 100 must hide it.
        chrome().onProgressChanged(web, 40);
        assertEquals(40, ((android.widget.ProgressBar) activity.findViewById(R.id.web_progress)).getProgress());
        chrome().onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.web_progress).getVisibility());
    }

    @Test
    public void withoutAModuleIdTheFirstModuleOpens() {
        // No ModuleId extra is given, and the first module is expected, which loads the same URL
        // as module 1.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://example.com/", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void anHtmlModuleLoadsItsHtmlUnderTheBaseUrl() {
        open(2);
        assertEquals("http://appyet_base", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h1>About</h1>"));
    }

    @Test
    public void aSavedStateRestoresThePageInsteadOfTheModulesUrl() {
        open(1);
        // The history entry makes the saved state hold a later page. After recreate() the restored
        // WebView must load that page rather than the module's own URL.
        shadowOf(web).pushEntryToHistory("https://example.com/more");
        controller.recreate();
        WebView restored = controller.get().findViewById(R.id.web);
        assertEquals("https://example.com/more", shadowOf(restored).getLastLoadedUrl());
    }

    @Test
    public void menuFollowsTheHistoryAndTheLoadWithThemedIcons() {
        open(1);
        // There is no history at start, so the backward item is hidden while refresh shows. On the
        // light theme refresh carries the black icon; compare the dark-theme test.
        assertFalse(visible(R.id.menu_backward));
        assertTrue(visible(R.id.menu_refresh));
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        // Once back navigation is possible, a page start must show both the cancel item and the
        // backward item.
        shadowOf(web).setCanGoBack(true);
        client().onPageStarted(web, "https://example.com/next", null);
        assertTrue(visible(R.id.menu_cancel));
        assertTrue(visible(R.id.menu_backward));
        shadowOf(activity).clickMenuItem(R.id.menu_backward);
        // The backward item calls goBack on the WebView exactly once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        client().onPageFinished(web, "https://example.com/next");
        // Finishing the page hides cancel again, and refresh then reloads the current page.
        assertFalse(visible(R.id.menu_cancel));
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void aDarkThemeGetsTheWhiteIcons() {
        app.metadata.theme.PrimaryBgColor = "DARK";
        open(1);
        assertTrue(visible(R.id.menu_refresh));
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
    }

    @Test
    public void aLoadErrorShowsTheErrorPageAndRefreshLoadsTheModuleAgain() {
        open(1);
        // The error description is toasted, and an error page containing the page-not-found string
        // is loaded as data.
        client().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(activity.getString(R.string.page_not_found)));
        // about:blank replaces the last loaded URL. After refresh, the module URL must be the last
        // loaded URL with no reload calls, which shows refresh after an error reloads the module
        // rather than the error page.
        web.loadUrl("about:blank");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
        assertEquals(0, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void launchesFromTheApplicationStartANewTask() {
        open(1);
        // The text after "appyet.video:" is passed as the URL extra to the video player. The
        // intent must carry FLAG_ACTIVITY_NEW_TASK, as the test name says launches from the
        // application do.
        assertTrue(route("appyet.video:https://example.com/v.mp4"));
        Intent video = next();
        assertEquals(ExoMediaPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://example.com/v.mp4", video.getStringExtra("URL"));
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(route("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        Intent market = next();
        assertEquals(Uri.parse("market://search?q=pname:com.example.scanner"), market.getData());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void appLinksPlayAudioAndOpenBaseLinksInTheBrowser() {
        open(2);
        // An audio link sets the media manager's URL before the player activity starts.
        assertTrue(route("appyet.audio:https://example.com/a.mp3"));
        assertEquals("https://example.com/a.mp3", app.mediaManager.url);
        assertEquals(MediaPlayerActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(route("http://appyet_base/news.html"));
        Intent browser = next();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http:///news.html", browser.getStringExtra("URL"));
        assertTrue(route("mailto:hello@example.com"));
        assertEquals(Intent.ACTION_SENDTO, next().getAction());
        // about:blank is not handled, so the WebView loads it itself.
        assertFalse(route("about:blank"));
    }

    @Test
    public void webLinksGoByTheirMimeType() {
        // The extension mappings let the fragment get a MIME type from a link's file extension;
        // image links then open in WebActionActivity.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        open(1);
        assertTrue(route("https://example.com/a.jpg"));
        assertEquals(WebActionActivity.class.getName(), next().getComponent().getClassName());
        // Without storage permission, a PDF link only requests WRITE_EXTERNAL_STORAGE with request
        // code 123.
        assertTrue(route("https://example.com/b.pdf"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once permission is granted, the PDF is queued with the DownloadManager, saved to the
        // file manager's download URI and announced by a toast.
        assertTrue(route("https://example.com/c.pdf"));
        DownloadManager.Request download = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(Uri.parse("https://example.com/c.pdf"), shadowOf(download).getUri());
        assertEquals(app.fileManager.getDownloadUri("c.pdf"), shadowOf(download).getDestination());
        assertEquals(activity.getString(R.string.downloading) + ": c.pdf", ShadowToast.getTextOfLatestToast());
        // A plain page link starts an activity carrying the URL extra, and the disqus link starts
        // one carrying the link as its data URI.
        assertTrue(route("https://example.com/page"));
        assertEquals("https://example.com/page", next().getStringExtra("URL"));
        assertTrue(route("http://disqus.com/"));
        assertEquals(Uri.parse("http://disqus.com/"), next().getData());
    }

    @Test
    public void aPickedFileGoesBackToThePageAsAFileAndACancelAsNull() throws Exception {
        open(1);
        Uri picked = Uri.parse("content://com.example.files/doc/7");
        // The registered stream lets the content resolver read "hello" from the picked URI, so the
        // copy it produces can be checked.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("hello".getBytes()));
        // The one-slot array holds the callback's result, because a lambda can only write through
        // an effectively final reference.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        chrome().onShowFileChooser(web, callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is a chooser that wraps the GET_CONTENT request in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A picked document is handed back as a file URI whose file holds the copied bytes. A
        // cancel, checked below, hands back null.
        assertEquals("file", received[0][0].getScheme());
        assertEquals("hello", new String(Files.readAllBytes(new File(received[0][0].getPath()).toPath())));
        chrome().onShowFileChooser(web, callback, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void aTouchFocusesThePageAndADownloadOpensItsUrl() {
        open(1);
        // Robolectric's WebView has no size and so takes no focus: the listener is given a view that can.
        View page = new View(activity);
        page.setFocusable(true);
        ((ViewGroup) web.getParent()).addView(page, 10, 10);
        page.layout(0, 0, 10, 10);
        // The touch listener must return false so the WebView still handles the event, yet it
        // gives focus to the touched view.
        assertFalse(shadowOf(web).getOnTouchListener().onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertTrue(page.hasFocus());
        // A download the page starts becomes an ACTION_VIEW intent on the download URL.
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/f.zip", "agent", null, "application/zip", 10);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/f.zip"), view.getData());
    }

    private static View content(Class<? extends Activity> type, Intent intent) {
        // Builds the activity all the way through setup and returns the first child of its content
        // frame, the view that activity placed there.
        return ((ViewGroup) Robolectric.buildActivity(type, intent).setup().get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theTargetActivitiesShowAndPlayTheirUrl() {
        Intent page = new Intent(app, WebActionActivity.class).putExtra("URL", "https://example.com/a.jpg");
        assertEquals("https://example.com/a.jpg", shadowOf((WebView) content(WebActionActivity.class, page)).getLastLoadedUrl());
        Intent video = new Intent(app, ExoMediaPlayerActivity.class).putExtra("URL", "https://example.com/v.mp4");
        assertEquals("https://example.com/v.mp4", shadowOf((VideoView) content(ExoMediaPlayerActivity.class, video)).getVideoURIString());
        // The audio player takes its URL and title from the media manager rather than from intent
        // extras, so they are set before the activity is built.
        app.mediaManager.setMedia("https://example.com/a.mp3", "Talk");
        VideoView audio = (VideoView) content(MediaPlayerActivity.class, new Intent(app, MediaPlayerActivity.class));
        assertEquals("https://example.com/a.mp3", shadowOf(audio).getVideoURIString());
        assertEquals("Talk", ((Activity) audio.getContext()).getTitle());
    }
}
