/*
 * A Runnable holding the browser; run asks the title bar layout to be measured and laid out again.
 */
package com.uc.browser;

/**
 * Posted a second after a configuration change, once the new layout has settled: the title bar
 * is measured again for the new width.
 */
class ModelBrowser$15 implements Runnable {

  final ModelBrowser browser;

  ModelBrowser$15(ModelBrowser browser) {
    this.browser = browser;
  }

  public void run() {
    // Does nothing when the title bar has not been built.
    if (this.browser.titleBarLayout != null) {
      this.browser.titleBarLayout.requestLayout();
    }
  }
}
