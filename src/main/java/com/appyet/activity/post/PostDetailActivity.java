/*
 * Hosts one PostDetailFragment in R.id.container with an up arrow, and gives it activity-level
 * helpers for the clipboard, the keyboard and the action bar.
 */
package com.appyet.activity.post;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mror.o.R;

import app.post.detail.PostDetailFragment;
import app.web.manager.ActivityTheme;

/**
 * Shows the post at the "POSITION" extra in the application's cachedPosts, with the "ModuleId"
 * extra as the fragment's argument.
 */
public class PostDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTheme.apply(this);
        setContentView(R.layout.post_detail_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on first creation; after recreation the restored fragment is already in the
        // container.
        if (savedInstanceState == null) {
            PostDetailFragment fragment = new PostDetailFragment();
            Bundle arguments = new Bundle();
            // An intent without "ModuleId" passes 0 as the argument.
            arguments.putLong("ModuleId", getIntent().getLongExtra("ModuleId", 0));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Back first closes the keyboard or the emoji drawer.
     */
    @Override
    public void onBackPressed() {
        // The cast requires the container to hold a PostDetailFragment.
        PostDetailFragment fragment = (PostDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // With no fragment in the container, Back goes straight to the system; otherwise it does
        // so only when handleBackPressed returns false.
        if (fragment == null || !fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * label is a string resource id, resolved for the clip's label; the return is always true.
     */
    public boolean copyText(CharSequence text, int label) {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(getString(label), text));
        return true;
    }

    public void hideKeyboard() {
        // With nothing focused there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean isToolbarShown() {
        return getSupportActionBar().isShowing();
    }

    public void hideToolbar() {
        getSupportActionBar().hide();
    }

    public void showToolbar() {
        getSupportActionBar().show();
    }
}
