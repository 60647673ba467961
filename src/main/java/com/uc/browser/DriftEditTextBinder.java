/*
 * A single-method callback; ModelBrowser$11 implements it to write the text into the current page.
 */
package com.uc.browser;

/**
 * Receives the text of the drift edit box when the user finishes editing.
 */
interface DriftEditTextBinder {
    void onTextSubmitted(CharSequence text);
}
