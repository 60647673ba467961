/*
 * Receives the dialog's outcomes: a cancel, a submitted search string, or dismissal.
 */
package com.uc.browser;

public interface WebsiteSearchWebDialog$URLBarListener {

	public abstract void onCancel();

	public abstract void onSearch(String s);

	public abstract void onDialogDismissed();
}
