/*
 * Floating single- or multi-line text box that configure places over a rectangle of its
 * RelativeLayout parent, fills, focuses and opens the soft keyboard for. While visible, each text
 * change is forwarded to ModelBrowser as message 37. Closing through Enter, arrow or system keys,
 * or through the dismiss methods, hides it and, when accepted, hands the final text to the binder.
 * The text colour changes while the whole text is selected and returns to the colour kept from the
 * last configure call.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.theme.ThemeManager;
import com.uc.widget.drawable.ShadowDrawable;

public class DriftEditTextForRelativeLayout extends UCEditText implements TextWatcher {
	private int textColor;
	private boolean singleLine;
	private InputMethodManager inputMethodManager;
	private DriftEditTextBinder binder;

	/**
	 * Starts hidden and only appears once configure runs; by then the parent must have given it
	 * RelativeLayout.LayoutParams, which configure casts to.
	 */
	public DriftEditTextForRelativeLayout(Context context) {
		super(context);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		this.setVisibility(View.GONE);
	}

	@Override
	protected void applyStyle() {
		ThemeManager themeManager = ThemeManager.getInstance();
		setHighlightColor(themeManager.getColor(0));
		setBackgroundDrawable(themeManager.getDrawable(10236));
		// The same padding dimension is used for left and right; configure later replaces both the
		// padding and the background.
		this.setPadding(themeManager.getDimen(R.dimen.edittext_padding_top), getPaddingTop(), themeManager.getDimen(R.dimen.edittext_padding_top), getPaddingBottom());
	}

	/* Config the text input box */
	public void configure(int x, int y, int w, int h, boolean single_line, float fontSize, String text) {
		// The shorter overloads default to no borders, no masking, no length limit and black text.
		configure(x, y, w, h, single_line, fontSize, text, 0, 0);
	}

	public void configure(int x, int y, int w, int h, boolean single_line, float fontSize, String text, int border_v, int border_h) {
		configure(x, y, w, h, single_line, fontSize, text, border_v, border_h, false, -1);
	}

	public void configure(int x, int y, int w, int h, boolean single_line, float fontSize, String text, int border_v, int border_h, boolean alwaysHide, int maxLength) {
		configure(x, y, w, h, single_line, fontSize, text, border_v, border_h, alwaysHide, maxLength, -1, Color.BLACK);
	}

	public void configure(int x, int y, int w, int h, boolean single_line, float fontSize, String text, int border_v, int border_h, boolean alwaysHide, int maxLength,
			int bgColor, int textColor) {

		// Margins and size are inset by 1 px on each side, so a box for a 100x30 area at (10,20)
		// sits at (11,21) and measures 98x28. The params object is edited in place.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		param.setMargins(x + 1, y + 1, 0, 0);
		param.height = h - 2;
		param.width = w - 2;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		// A non-positive maxLength leaves any earlier filter in place.
		if (maxLength > 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
			super.maxLength = maxLength;
		}
		// Set once the new limit is in place, so an earlier box's smaller limit does not cut it.
		setText(text);
		setSingleLine(single_line);// 单行模式
		singleLine = single_line;
		setVisibility(View.VISIBLE);  
		if (single_line) {
			setHorizontallyScrolling(true);
			setSingleLineStyle(true);
		} else {
			setSingleLineStyle(false);
		}
		setWidth(w);
		setPadding(border_h, border_v, border_h, 0);
		// Masks typed characters as a password field does.
		if (alwaysHide) {
			setTransformationMethod(new PasswordTransformationMethod());
		} else {
			setTransformationMethod(null);
		}
		if (single_line) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			setGravity(Gravity.LEFT | Gravity.TOP);
			// Multi-line boxes suppress the Enter action so Enter goes into the text instead of
			// triggering Done.
			setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_ACTION_DONE);
		}
		// Focus, front order and keyboard are requested only after the box has been made visible.
		requestFocus();
		bringToFront();
		inputMethodManager.showSoftInput(this, 0);

		ThemeManager themeManager = ThemeManager.getInstance();
		setBackgroundDrawable(new ShadowDrawable(0.0F, 0, themeManager.getColor(120), themeManager.getColor(121),
											themeManager.getDimen(R.dimen.webwidget_frame_shadow_bold), themeManager.getDimen(R.dimen.webwidget_frame_corner)));


		setTextColor(textColor);
		this.textColor = textColor;
		setSelectAllOnFocus(true);
		// Night mode is detected by the setting's value containing "1".
		if (AppSettings.getInstance().getValue("uc_pref_night_mode").contains("1")) {
			setHighlightColor(0xFF1E3345);
		} else {
			setHighlightColor(0xFFAACEF1);
		}
		
		// Selects the whole text so typing replaces it; this also triggers the full-selection
		// colour in onSelectionChanged.
		setSelection(0,getText().length());
	}

	public void setBinder(DriftEditTextBinder binder) {
		this.binder = binder;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void setPosition(int x, int y) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		param.setMargins(x + 1, y + 1, 0, 0);
		setLayoutParams(param);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Hide the drift text input box 
	 */
	public void dismissWithKeyboard(boolean isOK) {
		// Only an accepted close hides the keyboard and submits; with isOK false the box just
		// disappears.
		setVisibility(View.GONE);
		if (isOK) {
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			if (binder != null) {
				binder.onTextSubmitted(getText());
			}
		}
	}

	/**
	 * Hide the drift text input box without touching the soft keyboard
	 */
	public void dismiss(boolean isOK) {
		// Behaves like dismissWithKeyboard but leaves the soft keyboard as it is.
		setVisibility(View.GONE);
		if (isOK) {
			if (binder != null) {
				binder.onTextSubmitted(getText());
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused) {
			setTextColor(textColor);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The editor sees the key first; handled tells whether it used it, for example to move the
		// cursor between lines.
		boolean handled = super.onKeyDown(keyCode, event);
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
			if (singleLine) {
				dismissWithKeyboard(true);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// In a multi-line box, up or down submits only when the editor did not handle the key,
			// such as at the first or last line.
			if (singleLine || !handled) {
				dismissWithKeyboard(true);
			}
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_CALL:
			// These keys always close the box and submit its text, Back included.
			dismissWithKeyboard(true);
			break;
		default:
			break;
		}
		// The editor's own result is returned, so an unhandled key still reaches the parent after
		// the box closes.
		return handled;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// Matches a selection covering the whole non-empty text in either direction: for "abc",
		// (0,3) or (3,0).
		if ((selStart == 0 && selEnd == getEditableText().length() && selEnd != 0)
				|| (selStart != 0 && selStart == getEditableText().length() && selEnd == 0)) {
			if (isFocused()) {
				if (AppSettings.getInstance().getValue("uc_pref_night_mode").contains("1")) {
					setTextColor(textColor);
				} else {
					setTextColor(0xFF2A2A2A);
				}
			}
		} else {
			setTextColor(textColor);
		}
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if (ModelBrowser.getInstance() != null) {
			// Changes made while hidden are not forwarded, such as the setText in a configure call
			// on a hidden box.
			if (getVisibility() == View.VISIBLE) {
				ModelBrowser.getInstance().sendMessage(37, getText());
			}
		}
	}

	/**
	 * Opens an 18x98 single-line box at the parent's top-left with empty text and a 13 px font;
	 * configure then sets the text colour back to black.
	 */
	public void show() {
		setTextColor(Color.TRANSPARENT);
		configure(0, 0, 20, 100, true, 13, "", 0, 0);
	}

}
