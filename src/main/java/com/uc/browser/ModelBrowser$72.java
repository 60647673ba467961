/*
 * Click listener that closes the dialog passed to its constructor, whichever view is clicked.
 */
package com.uc.browser;

import android.app.Dialog;
import android.view.View;

class ModelBrowser$72
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final Dialog dialog;

  ModelBrowser$72(ModelBrowser browser, Dialog dialog)
  {
    this.browser = browser;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
