package app.web.manager;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import app.web.model.AdPlacement;

/**
 * Ad banner control. There is no ad service here, so no ad is loaded and the container stays
 * hidden; the lifecycle calls have nothing to drive.
 */
public class AdManager {
    public AdManager(FragmentActivity activity) {
    }

    public void load(ViewGroup container, AdPlacement placement) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    /**
     * Returns true when an ad consumed the Back press; with no ad shown it never does.
     */
    public boolean onBackPressed() {
        return false;
    }
}
