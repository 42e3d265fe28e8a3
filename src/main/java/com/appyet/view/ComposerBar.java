/*
 * A horizontal comment composer that builds its own children: an emoji toggle, a text field that
 * takes the spare width, an attach button and a send button, plus an emoji drawer held in a popup.
 * One click listener serves every button. Send hands the raw text to the CommentActionListener,
 * and the emoji buttons append to the text. The host must set the listener and the root view
 * before send or the emoji toggle is used, and should forward keyboard changes, pause and destroy
 * so the drawer is dismissed.
 */
package com.appyet.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mror.o.R;

import app.web.fragment.CommentActionListener;

/**
 * The comment composer: an emoji button, the text, an attach button and a send button. The emoji
 * drawer opens over the bottom of the root view.
 */
public class ComposerBar extends LinearLayout implements View.OnClickListener {
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC4D", "\uD83D\uDE4F", "\uD83D\uDE22"};
    private final Button emoji;
    private final EditText text;
    private final Button attach;
    private final Button send;
    private final PopupWindow emojiDrawer;
    private CommentActionListener listener;
    private View rootView;

    public ComposerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Child order matters to callers that index children: 0 is the emoji toggle, 1 the text, 2
        // attach and 3 send.
        emoji = addButton("\u263A");
        text = new EditText(context);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        attach = addButton("+");
        send = addButton(context.getString(R.string.send));
        LinearLayout drawer = new LinearLayout(context);
        // The drawer buttons share this view's listener; onClick treats any view other than the
        // three bar buttons as an emoji.
        for (String face : EMOJI) {
            Button button = new Button(context);
            button.setText(face);
            button.setOnClickListener(this);
            drawer.addView(button);
        }
        // The popup is sized to the full width and its content's height, and it is shown only from
        // the emoji toggle.
        emojiDrawer = new PopupWindow(drawer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private Button addButton(String label) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    @Override
    public void onClick(View view) {
        if (view == send) {
            // The text is passed untrimmed and is not cleared here; the listener must be set
            // first, or this call fails.
            listener.sendComment(text.getText().toString());
        } else if (view == emoji) {
            // The emoji toggle works both ways: closing the drawer this way moves focus to the
            // text and raises the keyboard.
            if (isEmojiVisible()) {
                hideEmojiDrawer(true);
            } else {
                // The popup is anchored to rootView's window at the bottom edge, so setRootView
                // must have been called.
                emojiDrawer.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        } else if (view != attach) {
            text.append(((TextView) view).getText());
        }
    }

    /**
     * This app's screens take no attachments, so the attach button is only shown or hidden.
     */
    public void setShowAttach(boolean show) {
        attach.setVisibility(show ? VISIBLE : GONE);
    }

    public void setComposerListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public Editable getText() {
        return text.getText();
    }

    public boolean isEmojiVisible() {
        return emojiDrawer.isShowing();
    }

    /**
     * Dismissing a drawer that is not showing is harmless, so every caller can hide the drawer
     * unconditionally.
     */
    public void hideEmojiDrawer(boolean showKeyboard) {
        emojiDrawer.dismiss();
        if (showKeyboard) {
            text.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
        }
    }

    /**
     * A keyboard that comes up takes the drawer's place.
     */
    public void onKeyboardStateChanged(boolean keyboardShown) {
        if (keyboardShown) {
            // The keyboard is already up, so the drawer closes without asking for the keyboard
            // again.
            hideEmojiDrawer(false);
        }
    }

    /**
     * This keeps the popup from staying on screen after the composer's screen stops being active.
     */
    public void onPause() {
        hideEmojiDrawer(false);
    }

    public void onDestroy() {
        hideEmojiDrawer(false);
    }
}
