/*
 * Forwards search-bar events from a WebsiteSearchSchDialog to the browser as numbered messages,
 * and sends nothing when no browser instance exists. Submit sends 122, then 39 with arg 2 and the
 * query, then 123 with arg 1, in that order. When the dialog's context is an Activity other than
 * ActivityBrowser, submit ends that activity with RESULT_OK instead of dismissing the dialog.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;

class ModelBrowser$7
  implements WebsiteSearchSchDialog.SearchBarListener
{
  final ModelBrowser browser;
  final Context context;
  final WebsiteSearchSchDialog dialog;

  ModelBrowser$7(ModelBrowser browser, Context context, WebsiteSearchSchDialog dialog)
  {
    this.browser = browser;
    this.context = context;
    this.dialog = dialog;
  }

  @Override
  public void onCancel()
  {
    if (ModelBrowser.getInstance() != null)
      ModelBrowser.getInstance().sendMessageToHandler(122);
    this.dialog.dismiss();
  }

  @Override
  public void onDialogDismissed()
  {
    if (ModelBrowser.getInstance() != null)
      ModelBrowser.getInstance().sendMessage(123, 0, null);
  }

  @Override
  public void onSearchSubmit(String query)
  {
    if (ModelBrowser.getInstance() != null)
    {
      ModelBrowser.getInstance().sendMessageToHandler(122);
      ModelBrowser.getInstance().sendMessage(39, 2, query);
      ModelBrowser.getInstance().sendMessage(123, 1, null);
    }
    if (((this.context instanceof Activity)) && (!(this.context instanceof ActivityBrowser)))
    {
      ((Activity)this.context).setResult(Activity.RESULT_OK);
      ((Activity)this.context).finish();
      return;
    }
    this.dialog.dismiss();
  }
}
