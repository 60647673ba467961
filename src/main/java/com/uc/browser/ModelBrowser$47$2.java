/*
 * Runnable that closes the owner's current dialog if one is set. It clears the shared field before
 * dismissing, so a repeated run finds null and does nothing.
 */
package com.uc.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.uc.theme.ThemeManager;

class ModelBrowser$47$2 implements Runnable {

  final ModelBrowser$47 owner;
  final String title;
  final String message;

  ModelBrowser$47$2(ModelBrowser$47 owner, String title, String message) {
    this.owner = owner;
    this.title = title;
    this.message = message;
  }

  public void run() {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(owner.browser.activity);
    builder.setTitle(title);
    View content = LayoutInflater.from(owner.browser.activity).inflate(com.browser.R.layout.progress_dlg_content, null);
    TextView messageView = (TextView)content.findViewById(com.browser.R.id.message);
    // The text colour is read from the theme manager each time the dialog is built.
    messageView.setTextColor(ThemeManager.getInstance().getColor(7));
    messageView.setText(message);
    builder.setView(content);
    // Built with setCancelable(false), so closing it is left to code such as the owner's dismiss
    // runnable.
    builder.setCancelable(false);
    // Assigning before show means the field already points at this dialog when it appears,
    // replacing any earlier reference.
    owner.dialog = builder.create();
    owner.dialog.show();
  }
}
