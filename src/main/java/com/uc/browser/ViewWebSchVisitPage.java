/*
 * Builds a one-row address bar in code: an EditText followed by a search button and a shortcut
 * button. Typing, clicks, focus and the back key become UrlInputListener calls. showWithAnimation
 * and hideWithAnimation drive visibility and report animation start and end through
 * URLBarAniListener. The last address given to setUrl is kept, so an abandoned edit can be undone
 * by resetInput.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.widget.controls.UrlInputListener;

/**
 * The address bar shown with the menu and the full-screen bar: the page address, ready to be
 * edited and opened, a search button and, in display mode 2, a shortcut button.
 */
public class ViewWebSchVisitPage extends RelativeLayout implements View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, Animation.AnimationListener {

    /** Told when the bar's show or hide animation starts and ends. */
    public interface URLBarAniListener {
        void onAniStart();

        void onAniEnd();
    }

    private final EditText urlInput;
    private final ImageButton searchButton;
    private final ImageButton shortcutButton;
    /**
     * May be null; every callback checks it before use.
     */
    private UrlInputListener inputListener;
    private URLBarAniListener aniListener;
    /**
     * The address restored by resetInput; it changes only through setUrl, never through typing.
     */
    private String url;
    /**
     * Set by hide and cleared by show, so onAnimationEnd knows whether to make the bar GONE.
     */
    private boolean hiding;

    public ViewWebSchVisitPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        urlInput = new EditText(context);
        urlInput.setSingleLine(true);
        // Focusing selects the whole address, so typing replaces it.
        urlInput.setSelectAllOnFocus(true);
        urlInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        urlInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_URI | EditorInfo.TYPE_CLASS_TEXT);
        urlInput.setOnEditorActionListener(this);
        urlInput.setOnFocusChangeListener(this);
        // Width 0 with weight 1 lets the input take whatever width the buttons leave.
        row.addView(urlInput, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        searchButton = addButton(row, android.R.drawable.ic_menu_search);
        // Both buttons share this view as click listener; onClick tells them apart by identity.
        shortcutButton = addButton(row, android.R.drawable.ic_menu_add);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private ImageButton addButton(LinearLayout row, int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setOnClickListener(this);
        row.addView(button);
        return button;
    }

    public void setUrlInputListener(UrlInputListener listener) {
        inputListener = listener;
    }

    public void setAniListener(URLBarAniListener listener) {
        aniListener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
        // Also replaces any text being edited.
        urlInput.setText(url);
    }

    /** Drops what was typed and gives the address back. */
    public void resetInput() {
        urlInput.setText(url);
        // Clearing focus means the next touch refocuses the input, which fires onInputStarted
        // again and reselects all text.
        urlInput.clearFocus();
        hideKeyboard();
    }

    /** 1: address and search; 2 (the only window is showing): also the shortcut button. */
    public void setDisplayMode(int mode) {
        // Any mode other than 2 hides the shortcut button; the input and the search button always
        // stay.
        shortcutButton.setVisibility(mode == 2 ? VISIBLE : GONE);
    }

    public void showWithAnimation(boolean animate) {
        showWithAnimation(animate ? AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in) : null);
    }

    public void showWithAnimation(Animation animation) {
        hiding = false;
        // Made visible before the animation runs, so the fade-in can be seen.
        setVisibility(VISIBLE);
        play(animation);
    }

    public void hideWithAnimation(boolean animate) {
        hideWithAnimation(animate ? AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out) : null);
    }

    public void hideWithAnimation(Animation animation) {
        // Set first, since a null animation ends synchronously inside play and onAnimationEnd must
        // already see the flag.
        hiding = true;
        // Discards unsent typing and closes the keyboard before hiding.
        resetInput();
        play(animation);
    }

    /** Without an animation the listener hears start and end at once. */
    private void play(Animation animation) {
        if (animation == null) {
            // Null arguments are passed; the handlers below never read them.
            onAnimationStart(null);
            onAnimationEnd(null);
        } else {
            animation.setAnimationListener(this);
            startAnimation(animation);
        }
    }

    public void onAnimationStart(Animation animation) {
        if (aniListener != null) {
            aniListener.onAniStart();
        }
    }

    public void onAnimationEnd(Animation animation) {
        // After a show animation, visibility stays as showWithAnimation set it.
        if (hiding) {
            setVisibility(GONE);
        }
        if (aniListener != null) {
            aniListener.onAniEnd();
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onClick(View v) {
        if (inputListener == null) {
            return;
        }
        if (v == searchButton) {
            inputListener.onSearchClicked();
        } else {
            inputListener.onShortcutClicked();
        }
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus reports nothing.
        if (hasFocus && inputListener != null) {
            inputListener.onInputStarted();
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = urlInput.getText().toString().trim();
        // A soft keyboard action comes with a null event. A hardware Enter arrives twice and only
        // its ACTION_DOWN counts, so the URL is sent once.
        boolean down = event == null || event.getAction() == KeyEvent.ACTION_DOWN;
        // Blank input does nothing, because "  " trims to length 0; " abc " is sent as "abc".
        if (down && text.length() > 0 && inputListener != null) {
            hideKeyboard();
            inputListener.onUrlEntered(text);
        }
        // Always consumed, even when nothing was sent, so the editor takes no default action.
        return true;
    }

    /** Back while editing gives up the edit. */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Handled before the input method, so Back with the input focused cancels the edit at
        // once. Only the UP event matches, and without focus Back passes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && urlInput.hasFocus()) {
            resetInput();
            if (inputListener != null) {
                inputListener.onCancel();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }
}
