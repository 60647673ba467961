/*
 * Button handler that saves the night mode brightness chosen on the seek bar as progress plus 25,
 * then cancels the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.uc.core.AppSettings;

class ModelBrowser$37 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;
  final SeekBar seekbar;

  ModelBrowser$37(ModelBrowser browser, SeekBar seekbar) {
    this.browser = browser;
    this.seekbar = seekbar;
  }

  public void onClick(DialogInterface dialog, int which) {
    // The integer sum is formed before the string join, so progress 40 is stored as "65", the same
    // offset the seek bar listener applies live.
    AppSettings.getInstance().getPreferences().setValue("uc_pref_night_mode_brightness", 25 + this.seekbar.getProgress() + "");
    dialog.cancel();
  }
}
