/*
 * Dismiss listener that shows the browser's screen notice once the dialog closes, using the
 * captured context, but only while the current view is the main page. A null or different view
 * skips the notice.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class ModelBrowser$24 implements DialogInterface.OnDismissListener {

  final ModelBrowser browser;
  final Context context;

  ModelBrowser$24(ModelBrowser browser, Context context) {
    this.browser = browser;
    this.context = context;
  }

  public void onDismiss(DialogInterface dialog) {
    if(this.browser.currentView != null && this.browser.currentView instanceof ViewMainpage) {
      this.browser.showScreenNotice(this.context);
    }
  }
}
