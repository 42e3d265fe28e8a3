/*
 * Shows one configured web module inside a fragment. onCreate looks up the module's Web and Module
 * records by the "ModuleId" argument. onViewCreated then configures a WebView, attaches the chrome
 * client, view client, touch and download listeners and a JavaScript bridge, and loads either a
 * remote URL (type "Link") or inline HTML against a fixed base URL. For each navigation, the inner
 * view client decides whether to stay in the WebView or hand the URL to another activity, the
 * download manager, the dialer or the market. The pageLoaded and redirecting flags, set by the
 * page callbacks, decide which toolbar items onPrepareOptionsMenu shows.
 */
package app.web.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.appyet.activity.ExoMediaPlayerActivity;
import com.appyet.activity.MainActivity;
import com.appyet.activity.MediaPlayerActivity;
import com.appyet.activity.WebActionActivity;
import com.appyet.activity.WebBrowserActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.data.Web;
import com.mror.o.R;

import shared.io.files.TextResolver;
import app.web.common.ErrorLogger;
import app.web.util.LanguageUtils;
import app.web.util.LifecycleHelper;
import app.permission.runtime.request.helper.PermissionUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends android.support.v4.app.Fragment {


    /**
     * Key read from the "ModuleId" argument in onCreate; web and module are both fetched from
     * metadata with it.
     */
    private Long moduleId;

    private WebView webView;

    /**
     * Last URL routed by shouldOverrideUrlLoading; a second request for the same URL is swallowed.
     * onResume clears it, so the same link works again after returning from another screen.
     */
    private String lastUrl;

    private Web web;
    private Module module;

    /**
     * Set by onReceivedError after the error page replaces the content. The next refresh then
     * loads the module's original URL or HTML, because reload() would only reload the error page.
     */
    private boolean needsReload;


    /**
     * Starts true so that, before any page callback has run, the menu shows refresh rather than
     * cancel.
     */
    private boolean pageLoaded = true;
    /**
     * Set when a new navigation arrives while a page is still loading, which is treated as a
     * redirect chain; onPageFinished clears it on the next finish.
     */
    private boolean redirecting = false;


    private ApplicationContext applicationContext;


    private ProgressBar progressBar;
    /**
     * Pending callback for the single-Uri openFileChooser path; onActivityResult completes it and
     * then nulls it.
     */
    private ValueCallback<Uri> fileCallback; // save the file called back
    /**
     * Array form used by onShowFileChooser; it is answered and cleared in onActivityResult
     * together with fileCallback.
     */
    private ValueCallback<Uri[]> fileCallbacks; // save the file called back
    private LifecycleHelper lifecycleHelper;
    private String baseUrl = "http://appyet_base";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The whole setup runs inside one try, so a failure is logged and leaves a partly
        // configured view instead of crashing the host.
        try {
            progressBar = view.findViewById(R.id.web_progress);
            progressBar.setMax(100);
            webView = view.findViewById(R.id.web);
            
            // DOM storage is switched on only from KitKat up; older versions keep the WebView
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setDomStorageEnabled(true);
            }
            
            webView.getSettings().setSaveFormData(false);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

            // The user agent comes from the application context, so every page in this view
            // identifies itself the same way.
            webView.getSettings().setUserAgentString(applicationContext.userAgent);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setGeolocationEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


            // The chrome client is built from the host activity cast to AppCompatActivity, so this
            // fragment needs such a host.
            webView.setWebChromeClient(new AppWebChromeClient((AppCompatActivity) getActivity()));
            webView.setWebViewClient(new AppWebViewClient());
            
            
            webView.setFocusableInTouchMode(true);
            webView.setFocusable(true);
            webView.setHorizontalScrollBarEnabled(false);

            // Both listeners receive the fragment itself rather than the WebView, so they can
            // reach its state.
            webView.setOnTouchListener(new WebTouchListener(this));
            webView.setDownloadListener(new WebDownloadListener(this));

            // Exposes the JsBridge methods (showToast, getDisplayTheme) to page scripts under the
            // given global name.
            webView.addJavascriptInterface(new JsBridge(getActivity()), "AppYet");
            
            
            // Cookie setup has its own try, so a cookie failure is logged and the page still loads
            // below.
            try {
                CookieSyncManager.createInstance(getActivity());
                CookieManager cookieManager = CookieManager.getInstance();
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The per-WebView third-party cookie switch exists only from Lollipop up.
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
                
                // Flushes the cookie store through the legacy sync manager created above.
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }


            // After a configuration change the saved state restores the history and the current
            // page, so no fresh load happens and needsReload keeps its default of false.
            if (savedInstanceState != null)
                webView.restoreState(savedInstanceState);
            else {
                // "Link" modules hold a URL, which is loaded with an Accept-Language header from
                // LanguageUtils. Any other type holds HTML, which is loaded under baseUrl. The
                // same branch is repeated in onOptionsItemSelected and reloadPage.
                if (web.getType().equals("Link")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Accept-Language", LanguageUtils.getAcceptLanguage(applicationContext));
                    webView.loadUrl(web.getData(), extraHeaders);
                } else {
                    webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
                }
                needsReload = false;
            }
            // The view is counted each time the view is created, including after a restore.
            applicationContext.moduleTracker.trackView(module.getGuid());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is used by both file chooser paths in AppWebChromeClient, so one result
        // answers whichever callback is pending.
        if (requestCode == 1) {

            if (fileCallback != null) {

                Uri result = null;
                // A cancelled pick or a missing intent leaves result null, and the callback is
                // then answered with null, so the page is not left waiting on the upload.
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }

                if (null != result) {
                    String filePathResult = TextResolver.getPath(getActivity(), result);
                    Uri uri = Uri.fromFile(new File(filePathResult));
                    fileCallback.onReceiveValue(uri);
                } else {
                    fileCallback.onReceiveValue(null);
                }

            }

            if (fileCallbacks != null) {

                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }

                // Same conversion as above, wrapped in a one-element array because the newer
                // callback takes Uri[].
                if (null != result) {
                    String filePathResult = TextResolver.getPath(getActivity(), result);
                    Uri uri = Uri.fromFile(new File(filePathResult));
                    fileCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    fileCallbacks.onReceiveValue(null);
                }

            }


            // Both fields are cleared, so a later result with code 1 cannot answer a stale
            // callback.
            fileCallback = null;
            fileCallbacks = null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the views web_progress and web, which onViewCreated looks up. It
        // is inflated without a parent.
        return inflater.inflate(R.layout.web_toolbar, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object is cast to ApplicationContext, which holds metadata, themes,
        // preferences and managers used throughout.
        applicationContext = (ApplicationContext) getActivity().getApplicationContext();


        // Bundle.getLong returns 0 when the key is missing, so the arguments must carry "ModuleId"
        // for the lookups below to find a record.
        moduleId = getArguments().getLong("ModuleId");
        web = applicationContext.metadata.getWeb(moduleId);
        module = applicationContext.metadata.getModule(moduleId);


        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        // Needed for the framework to call onCreateOptionsMenu and onPrepareOptionsMenu on this
        // fragment.
        setHasOptionsMenu(true);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the WebView history and page so onViewCreated can call restoreState instead of
        // loading again.
        webView.saveState(outState);
    }


    @Override
    public void onResume() {
        // Forgets the last routed URL, so tapping the link that opened another screen works again
        // after coming back.
        lastUrl = null;

        // WebView.onResume exists only from Honeycomb up; the null check covers a resume before
        // the view was created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            if (webView != null)
                webView.onResume();

        // The cast here requires a MainActivity host, not just an AppCompatActivity, to show the
        // up arrow.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.resume();
        }
    }

    @Override
    public void onPause() {

        // The helper is paused before super.onPause, and the WebView is paused after it.
        if (lifecycleHelper != null) {
            lifecycleHelper.pause();
        }
        super.onPause();

        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is destroyed first, then the WebView is torn down before super.onDestroy.
        if (lifecycleHelper != null) {
            lifecycleHelper.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.web_fragment_option_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Back and forward appear only when the WebView history allows that move.
        if (webView != null && webView.canGoBack())
            menu.findItem(R.id.menu_backward).setVisible(true);
        else
            menu.findItem(R.id.menu_backward).setVisible(false);

        if (webView != null && webView.canGoForward())
            menu.findItem(R.id.menu_forward).setVisible(true);
        else
            menu.findItem(R.id.menu_forward).setVisible(false);

        // While loading (pageLoaded false) or inside a redirect, cancel replaces refresh; once the
        // page settles, refresh returns.
        if (pageLoaded && !redirecting) {
            menu.findItem(R.id.menu_cancel).setVisible(false);
            menu.findItem(R.id.menu_refresh).setVisible(true);
        } else {
            menu.findItem(R.id.menu_cancel).setVisible(true);
            menu.findItem(R.id.menu_refresh).setVisible(false);
        }

        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        MenuItem cancel = menu.findItem(R.id.menu_cancel);
        MenuItem forward = menu.findItem(R.id.menu_forward);
        MenuItem backward = menu.findItem(R.id.menu_backward);
        // Icons are chosen by theme, so the dark theme gets white or dark-holo variants and any
        // other theme gets the light ones.
        if (applicationContext.themeManager.getTheme() == ErrorLogger.Theme.Dark) {
            refresh.setIcon(R.drawable.ic_refresh_white_24dp);
            cancel.setIcon(R.drawable.holo_dark_navigation_cancel);
            forward.setIcon(R.drawable.holo_dark_navigation_forward);
            backward.setIcon(R.drawable.holo_dark_navigation_back);
        } else {
            refresh.setIcon(R.drawable.ic_refresh_black_24dp);
            cancel.setIcon(R.drawable.holo_light_navigation_cancel);
            forward.setIcon(R.drawable.holo_light_navigation_forward);
            backward.setIcon(R.drawable.holo_light_navigation_back);
        }

        // Applied after the loading check, so inline HTML modules never show refresh, even when
        // the page is idle.
        if (web.getType().equals("Link")) {
            refresh.setVisible(true);
        } else {
            refresh.setVisible(false);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // After an error the error page is showing, so the original content is loaded anew
                // and the flag is cleared.
                if (needsReload) {
                    if (web.getType().equals("Link")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Accept-Language", LanguageUtils.getAcceptLanguage(applicationContext));
                        webView.loadUrl(web.getData(), extraHeaders);
                    } else {
                        webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
                    }
                    needsReload = false;
                } else {
                    // Without an error, Link modules use reload(), while inline HTML is loaded
                    // again because reloading a data load is not used here.
                    if (web.getType().equals("Link")) {
                        webView.reload();
                    } else {
                        webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
                    }
                }
                // Invalidating makes onPrepareOptionsMenu recompute refresh, cancel, back and
                // forward for the new state.
                getActivity().supportInvalidateOptionsMenu();
                break;
            case R.id.menu_cancel:
                webView.stopLoading();
                getActivity().supportInvalidateOptionsMenu();
                break;
            case R.id.menu_forward:
                webView.goForward();
                getActivity().supportInvalidateOptionsMenu();
                break;
            case R.id.menu_backward:
                webView.goBack();
                getActivity().supportInvalidateOptionsMenu();
                break;
        }

        // Returns false for every item, including the ones handled above.
        return false;
    }

    
    /**
     * Non-static inner class, so it writes the fragment's progressBar, fileCallback and
     * fileCallbacks directly.
     */
    class AppWebChromeClient extends WebChromeClient {

        private ApplicationContext appContext;
        private AppCompatActivity activity;
        private ProgressBar loadingView;

        private AppWebChromeClient(AppCompatActivity activity) {
            this.activity = activity;
            // The application context is kept for building the video loading view.
            this.appContext = (ApplicationContext) this.activity.getApplicationContext();

        }

        @Override
        public View getVideoLoadingProgressView() {
            // The loading view is created on first request and reused afterwards.
            if (loadingView == null) {
                loadingView = new ProgressBar(appContext);
            }
            return loadingView;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {


            // Below 100 the bar is shown with the current value; at 100 it is hidden and reset.
            // For example, 40 shows the bar at 40, and 100 hides it and sets 0.
            if (progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);


            } else {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title shown comes from the host activity returned by getActivity, not from the
            // activity field.
            super.onReceivedTitle(view, title);

            try {
                // Empty titles are skipped, so the action bar keeps the app name set in onCreate.
                // The try catches a call after the fragment has detached.
                if (!TextUtils.isEmpty(title)) {


                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);


                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        /**
         * Stores the callback before launching, so onActivityResult has it when the chooser
         * returns. The picker accepts any type and uses request code 1.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            WebFragment.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells WebView the chooser is handled and filePathCallback will be
            // answered later in onActivityResult.
            fileCallbacks = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            WebFragment.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
            return true;
        }

    }


    // Binds a javascript interface enabling js to talk to the native layer.
    public class JsBridge {

        /**
         * Context used only to build toasts.
         */
        private Context context;

        public JsBridge(Context ctx) {
            this.context = ctx;
        }

        /**
         * Callable from page JavaScript; shows the given text as a short toast.
         */
        @JavascriptInterface
        public void showToast(final String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }

        /**
         * Returns the PrimaryBgColor of the current theme, so a page can match the app's colours.
         */
        @JavascriptInterface
        public String getDisplayTheme() {
            return applicationContext.themeManager.theme.PrimaryBgColor;
        }
    }


    class AppWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            // A finish during a redirect does not count as loaded. The first finish after a
            // redirect only clears redirecting, and the next finish marks the page loaded.
            // Example: shouldOverrideUrlLoading during a load sets redirecting, finish one resets
            // it, and finish two sets pageLoaded and refreshes the menu.
            if (!redirecting)
                pageLoaded = true;

            if (pageLoaded && !redirecting) {

                if (getActivity() != null)
                    getActivity().supportInvalidateOptionsMenu();
            } else {
                redirecting = false;
            }

            // After the comment service's logout page, all cookies are removed, the module's own
            // content is loaded again and history is cleared, so back cannot return to the
            // signed-in pages.
            if (url.startsWith("http://disqus.com/logout")) {
                CookieManager.getInstance().removeAllCookie();
                reloadPage(view);
                webView.clearHistory();


            } else if (url.startsWith("http://disqus.com/next/login-success/") || url.startsWith("http://disqus.com/_ax/twitter/complete/")) {
                // After a login-complete page, the module content reloads and the history is
                // dropped, in the same way as logout but keeping cookies.
                reloadPage(view);
                webView.clearHistory();
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Each start marks the page as loading and refreshes the menu, so cancel appears.
            pageLoaded = false;
            if (getActivity() != null)
                getActivity().supportInvalidateOptionsMenu();
            // A start on the base URL is the module's own inline HTML, so no special handling
            // applies.
            if (url.equals(baseUrl)) {
                return;
            }

            if (url.startsWith("http://comment")) {
                reloadPage(view);
                return;


            } else if (url.startsWith("http://disqus.com/_ax/google/complete/") || url.startsWith("http://disqus.com/_ax/facebook/complete/")) {
                super.onPageStarted(view, url, favicon);
                return;
            }
        }

        private void reloadPage(WebView view) {
            try {
                // Mirrors the initial load in onViewCreated, but loads into the given view and
                // logs any failure.
                if (web.getType().equals("Link")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Accept-Language", LanguageUtils.getAcceptLanguage(applicationContext));
                    view.loadUrl(web.getData(), extraHeaders);
                } else {
                    view.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The description is toasted, then the content is replaced by the local error page,
            // and needsReload makes the next refresh load the original content.
            Toast.makeText(applicationContext, description, Toast.LENGTH_SHORT).show();
            needsReload = true;
            webView.loadDataWithBaseURL(baseUrl, buildErrorPage(), "text/html", "UTF-8", "");
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A new navigation before the previous page finished is treated as a redirect.
            // pageLoaded drops to false in both cases. Returning true below keeps the URL out of
            // the WebView; false lets the WebView load it itself.
            if (!pageLoaded)
                redirecting = true;
            pageLoaded = false;

            // URLs ending in "simple-loading.html" are swallowed and not loaded.
            if (url.endsWith("simple-loading.html")) {
                return true;
            } else if (url.endsWith("/latest.rss")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (!url.contains("//redirect.disqus.com") && !url.startsWith("https://www.facebook.com/sharer.php") && !url.startsWith("https://twitter.com/intent/tweet?url=") && !url.equals("http://disqus.com/") && !url.equals("http://disqus.com/account/") && !url.startsWith("http://docs.disqus.com/kb")) {

                // Ignore a repeated request for the same URL
                if (lastUrl != null && lastUrl.equals(url))
                    return true;
                // Remembered so an immediate repeat of the same URL is ignored until onResume
                // clears it.
                lastUrl = url;


                try {
                    // Market links go straight to the store app.
                    if (url.startsWith("market://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    try {
                        // The prefix is 15 characters long, so the rest is the video id. For
                        // example, "appyet.youtube:abc123" gives "abc123", which is opened as
                        // vnd.youtube:abc123 with VIDEO_ID set.
                        if (url.startsWith("appyet.youtube:") && url.length() > 15) {
                            String videoId = url.substring(15);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                            intent.putExtra("VIDEO_ID", videoId);
                            startActivity(intent);


                            return true;
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                
                    try {
                        if (url.startsWith("appyet.video:")) {
                            String videoUrl = url.replace("appyet.video:", "");
                            try {
                                Intent intent = new Intent(applicationContext, ExoMediaPlayerActivity.class);
                                intent.putExtra("URL", videoUrl);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                applicationContext.startActivity(intent);
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                            // Returns true even if the player launch failed, so the custom scheme
                            // never reaches the WebView.
                            return true;
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }

                    try {
                        // Handle sound
                        if (url.startsWith("appyet.audio:")) {
                            // The stripped URL is used both as the media address and as its second
                            // argument, audio mode is selected, and then the player screen opens.
                            String audioUrl = url.replace("appyet.audio:", "");
                            try {
                                applicationContext.mediaManager.setMedia(audioUrl, audioUrl);
                                applicationContext.mediaManager.setVideoMode(false);
                                Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                                startActivity(intent);
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                            return true;
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }

                    try {

                        if (url.startsWith(baseUrl)) {

                            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                            intent.putExtra("URL", url.replace(baseUrl, "http://"));
                            getActivity().startActivity(intent);

                            return true;

                        }

                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }

                    try {
                        if (url.startsWith("wtai://wp/mc;")) {
                            String number = url.substring("wtai://wp/mc;".length());
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + number));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            applicationContext.startActivity(intent);
                            return true;
                        }

                        // tel: links open the dialer with the number filled in, without placing
                        // the call.
                        if (url.startsWith("tel:")) {
                            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        // A failure while handling phone links hands the URL back to the WebView.
                        return false;
                    }

                    // about: pages are left to the WebView.
                    if (url.startsWith("about:")) {
                        return false;
                    }

                    if (url.startsWith("mailto:")) {

                        final Intent intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (redirecting) {
                        try {

                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Accept-Language", LanguageUtils.getAcceptLanguage(applicationContext));
                            view.loadUrl(url, extraHeaders);
                            return true;

                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }


                    }

                    if (url.startsWith("http://") || url.startsWith("https://")) {

                        // The MIME type is guessed from the URL alone by TextResolver; null means
                        // no guess, and the URL falls through to the browser activity.
                        String mimeType = TextResolver.getMimeType(url);

                        // Video, audio and image types open in WebActionActivity.
                        if (mimeType != null && (mimeType.contains("video") || mimeType.contains("audio") || mimeType.contains("image"))) {
                            Intent intent = new Intent(getActivity(), WebActionActivity.class);
                            intent.putExtra("URL", url);
                            getActivity().startActivity(intent);
                        } else if (mimeType != null && mimeType.contains("application") && !mimeType.contains("xhtml")) {
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            if (PermissionUtils.hasPermissions(getActivity(), perms)) {
                                applicationContext.fileManager.prepareDownloads();

                                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                // The file name is derived from the URL and MIME type, and the
                                // destination comes from the file manager after prepareDownloads.
                                String filename = applicationContext.fileManager.getFileName(null, url, mimeType);
                                request.setDestinationUri(applicationContext.fileManager.getDownloadUri(filename));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The user's Wi-Fi-only preference limits the network types;
                                // roaming is disallowed in both cases.
                                if (applicationContext.preferences.isWifiOnlyDownload()) {
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                                } else {
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                }

                                request.setAllowedOverRoaming(false);
                                request.setTitle(filename);
                                request.setDescription(url);
                                request.setMimeType(mimeType);
                                downloadManager.enqueue(request);

                                Toast.makeText(applicationContext, getString(R.string.downloading) + ": " + filename, Toast.LENGTH_LONG).show();

                            } else {
                                PermissionUtils.requestPermissions(getActivity(), null, 123, perms);
                            }
                        } else {
                            // Ordinary pages open in the in-app browser activity rather than
                            // replacing the module content.
                            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                            intent.putExtra("URL", url);
                            getActivity().startActivity(intent);
                        }
                        // Every http or https URL ends here with true, so none is loaded in this
                        // WebView past this point.
                        return true;
                    }

                    Intent intent = null;
                    try {
                        // Other schemes are parsed as intent: URIs; a parse error hands the URL
                        // back to the WebView.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException ex) {
                        Log.w("Browser", "Bad URI " + url + ": " + ex.getMessage());
                        return false;
                    }
                    try {
                        // If no app can take the intent but it names a package, the market is
                        // searched for that package instead.
                        if (applicationContext.getPackageManager().resolveActivity(intent, 0) == null) {
                            String packagename = intent.getPackage();
                            if (packagename != null) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                applicationContext.startActivity(intent);
                                return true;
                            }
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        return false;
                    }

                    if (intent != null) {
                        // sanitize the Intent, ensuring web pages can not bypass browser
                        // security (only access to BROWSABLE activities).
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                            intent.setSelector(null);
                        try {
                            // With request code -1 no result is expected; a true return means an
                            // activity was launched, and otherwise the fallback below runs.
                            if (getActivity().startActivityIfNeeded(intent, -1)) {
                                return true;
                            }
                        } catch (android.content.ActivityNotFoundException ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                // Fall back to any app that can view the URL
                try {
                    // Reached when none of the handlers above returned; a failure here hands the
                    // URL back to the WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                    return false;
                }
            } else {
                if (url.startsWith("//"))
                    url = "http:" + url;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        }
    }

    /**
     * Builds a self-contained HTML page with the localized "page not found" title and description,
     * shown by onReceivedError under baseUrl. It calls getString, so the fragment must be
     * attached.
     */
    public String buildErrorPage() {
        StringBuilder errorMessage = new StringBuilder();

        errorMessage.append("<html>");
        errorMessage.append("<head>");

        errorMessage.append("<meta charset=\"utf-8\">");
        errorMessage.append(" <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">");
        errorMessage.append(" <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");

        // The same string resource serves as the document title and, further down, as the visible
        // heading.
        errorMessage.append(" <title>" + getString(R.string.page_not_found) + "</title>");

        errorMessage.append(" <style type=\"text/css\">");
        errorMessage.append(" body{");
        errorMessage.append("padding-top:40px;");
        errorMessage.append("background-color:#F7F7F7;");
        errorMessage.append("-webkit-font-smoothing:antialiased;");
        errorMessage.append("font-style:normal;");
        errorMessage.append("font-family:sans-serif");
        errorMessage.append("}");

        errorMessage.append(" .material404{");
        errorMessage.append("background-color:#757575;");
        errorMessage.append("box-shadow:0px 4px 6px rgba(187, 187, 187, 1);");
        errorMessage.append("padding:25px;");
        errorMessage.append("}");
        errorMessage.append(" .container{");
        errorMessage.append("width:95%;");
        errorMessage.append("vertical-align:middle;");
        errorMessage.append("}");

        errorMessage.append(" div.material404 h1{");
        errorMessage.append("color:#FFFFFF;");
        errorMessage.append("font-size:1.75em;");
        errorMessage.append("}");
        errorMessage.append(" div.material404 p{");
        errorMessage.append("color:#FFFFFF;");
        errorMessage.append("font-size:1.4em;");
        errorMessage.append("}");

        // On screens at least 990px wide the container narrows to 80% and the heading and text
        // grow to 3em and 2em.
        errorMessage.append(" @media only screen and (min-width : 990px) {");
        errorMessage.append(" .container{");
        errorMessage.append("width:80%;");
        errorMessage.append("}");
        errorMessage.append("div.material404 h1{");
        errorMessage.append("color:#FFFFFF;");
        errorMessage.append("font-size:3em;");
        errorMessage.append("}");
        errorMessage.append("div.material404 p{");
        errorMessage.append("color:#FFFFFF;");
        errorMessage.append("font-size:2.0em;");
        errorMessage.append("}");
        errorMessage.append(" }");
        errorMessage.append(" </style>");
        errorMessage.append(" </head>");
        errorMessage.append(" <body>");
        errorMessage.append(" <center>");
        errorMessage.append(" <div class=\"container\">");
        errorMessage.append(" <center>");
        errorMessage.append("<div class=\"material404\">");
        errorMessage.append("<h1>" + getString(R.string.page_not_found) + "</h1>");
        errorMessage.append(" <br />");
        errorMessage.append(" <p>" + getString(R.string.page_not_found_desc) + "<br></p>");
        errorMessage.append("</div>");
        errorMessage.append("</center>");
        errorMessage.append(" <br />");
        errorMessage.append(" </div>");
        errorMessage.append(" </center>");
        errorMessage.append(" </body>");
        errorMessage.append(" </html>");
        return errorMessage.toString();
    }


}
