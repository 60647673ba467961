package com.uc.browser;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses the dialog it was built with, whatever view was clicked.
 */
class ModelBrowser$72
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final Dialog dialog;

  ModelBrowser$72(ModelBrowser paramModelBrowser, Dialog paramDialog)
  {
    this.browser = paramModelBrowser;
    this.dialog = paramDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
