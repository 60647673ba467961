/*
 * Button handler that checks a typed refresh interval. Accepted input is set on the current page
 * view and shows the refresh timer controls; rejected input shows a prompt and sends message 88
 * with the typed text.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class ModelBrowser$39 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;
  final EditText input;

  ModelBrowser$39(ModelBrowser browser, EditText input) {
    this.browser = browser;
    this.input = input;
  }

  public void onClick(DialogInterface dialog, int which) {
    if(input.getText().toString() != null) {
      try {
        int value = Integer.parseInt(this.input.getText().toString());
        // The accepted range is 30 to 999 inclusive: "45" passes, while "10" or "1000" goes to the
        // else branch.
        if(value >= Integer.parseInt("30") && value <= 999) {
          // The exact class must be WebViewJUC, so subclasses and other views leave the interval
          // unset with no prompt.
          if(this.browser.currentView != null && this.browser.currentView.getClass() == WebViewJUC.class) {
            ((WebViewJUC)this.browser.currentView).setRefreshInterval(this.input.getText().toString());
            // Without a current window the interval is still set, but the timer is not shown.
            if(this.browser.currentWindow != null) {
              this.browser.showRefreshTimer();
              this.browser.currentWindow.setRefreshTimerShown(true);
              if(this.browser.closeRefreshTimer != null) {
                // bringToFront keeps the control above its siblings.
                this.browser.closeRefreshTimer.setVisibility(View.VISIBLE);
                this.browser.closeRefreshTimer.bringToFront();
              }
            }
          }
        } else {
          Toast.makeText(this.browser.activity, com.browser.R.string.refreshprompt, Toast.LENGTH_LONG).show();
          ModelBrowser.getInstance().sendMessage(88, input.getText().toString());
        }
      } catch (Exception e) {
        // Non-numeric text such as "abc" lands here, as would any exception from the accepted
        // branch. The message is sent before the short toast, the reverse of the else branch's
        // order.
        ModelBrowser.getInstance().sendMessage(88, input.getText().toString());
        Toast.makeText(this.browser.activity, com.browser.R.string.refreshprompt, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
