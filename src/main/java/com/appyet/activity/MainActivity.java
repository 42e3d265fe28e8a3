/*
 * Picks a module, records it as current, and hosts its fragment in the content area, routing Back
 * to the fragment first. The toolbar methods show or hide the support action bar.
 */
package com.appyet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.view.observablescrollview.Scrollable;

import app.web.callback.BackHandler;
import app.web.fragment.MediaGridFragment;
import app.web.fragment.WebFragment;
import app.web.manager.ActivityTheme;

/**
 * Shows the module whose id the intent carries under "ModuleId", or the first module: a web
 * module in WebFragment, any other in MediaGridFragment.
 */
public class MainActivity extends AppCompatActivity implements MediaGridFragment.OnHeadlineSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTheme.apply(this);
        ApplicationContext app = (ApplicationContext) getApplicationContext();
        // The default needs at least one module in the metadata; an intent without the extra opens
        // the first one.
        long moduleId = getIntent().getLongExtra("ModuleId", app.metadata.modules.get(0).getId());
        Module module = app.metadata.getModule(moduleId);
        app.navigationState.currentModule = module;
        // On recreation the fragment manager restores the fragment, so adding it here again would
        // stack a second copy.
        if (savedInstanceState == null) {
            // Only a type exactly equal to "Web" picks WebFragment; any other value, null
            // included, picks MediaGridFragment.
            Fragment fragment = "Web".equals(module.getType()) ? new WebFragment() : new MediaGridFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("ModuleId", moduleId);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Back reaches the system only when the fragment is not a BackHandler or returns false.
        if (!(fragment instanceof BackHandler && ((BackHandler) fragment).onBackPressed())) {
            super.onBackPressed();
        }
    }

    public boolean isToolbarVisible() {
        return getSupportActionBar().isShowing();
    }

    public boolean isToolbarHidden() {
        return !isToolbarVisible();
    }

    public void hideToolbar(Scrollable scrollable) {
        getSupportActionBar().hide();
    }

    public void showToolbar(Scrollable scrollable) {
        getSupportActionBar().show();
    }

    public void restoreToolbar(Scrollable scrollable, boolean animate) {
        // The animation setting stays on the action bar for later hide and show calls too.
        getSupportActionBar().setShowHideAnimationEnabled(animate);
        showToolbar(scrollable);
    }
}
