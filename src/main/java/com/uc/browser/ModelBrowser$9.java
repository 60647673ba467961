package com.uc.browser;

import android.content.DialogInterface;

/**
 * Dialog listener that calls notifyBrowser(2) whichever button was pressed.
 */
class ModelBrowser$9
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$9(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.browser.notifyBrowser(2);
  }
}
