package com.appyet.activity;

/**
 * Shows an image, video or audio URL at the "URL" extra the way the browser shows a page.
 */
public class WebActionActivity extends WebBrowserActivity {
}
