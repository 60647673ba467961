/*
 * Click handler for a dialog with a text field: it sets the shared JobManager scale ratio from the
 * typed number, then closes the dialog.
 */
package com.uc.browser;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.jcore.JobManager;

class ModelBrowser$2 implements View.OnClickListener {

  final ModelBrowser browser;
  final EditText input;
  final Dialog dialog;

  ModelBrowser$2(ModelBrowser browser, EditText input, Dialog dialog) {
    this.browser = browser;
    this.input = input;
    this.dialog = dialog;
  }

  public void onClick(View view) {
    float previous = JobManager.scaleRatio;
    String text = input.getText().toString();
    if (text != null) {
      try {
        float value = Float.valueOf(text).floatValue();
        // Only values in (0, 1] are kept. "0.5" sets the ratio and shows a toast, while "0", "1.5"
        // or "NaN" fail the test and leave the ratio unchanged with no message.
        if (value > 0.0F && value <= 1.0F) {
          JobManager.scaleRatio = value;
          Toast.makeText(browser.activity, "Success!", Toast.LENGTH_SHORT).show();
        }
      } catch (NumberFormatException e) {
        // not a number: keep the current ratio
      }
    }
    // Every path reaches this line, so the dialog closes whether the input was accepted, out of
    // range or not a number.
    dialog.dismiss();
  }
}
