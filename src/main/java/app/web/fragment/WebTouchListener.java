package app.web.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the page focus on a touch, so its text fields get the keyboard; the page still scrolls.
 */
public class WebTouchListener implements View.OnTouchListener {
    public WebTouchListener(WebFragment fragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
