/*
 * Seek bar listener that applies screen brightness live as the bar moves. Only progress changes
 * act; touch start and stop do nothing.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.widget.SeekBar;

class ModelBrowser$36 implements SeekBar.OnSeekBarChangeListener {

  final ModelBrowser browser;
  final Context context;

  ModelBrowser$36(ModelBrowser browser, Context context) {
    this.browser = browser;
    this.context = context;
  }

  /**
   * fromUser is ignored, so progress set from code also changes brightness. The context must be an
   * Activity or the cast throws.
   */
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // the bar starts at 0, the brightness at 25
    ActivityBrowser.setScreenBrightness((Activity)context, progress + 25);
  }

  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
