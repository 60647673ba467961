/*
 * Dialog button listener that calls notifyBrowser with 2 on its browser, whichever button was
 * pressed.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$9
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$9(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.browser.notifyBrowser(2);
  }
}
