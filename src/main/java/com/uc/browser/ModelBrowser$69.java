/*
 * Handler that re-enables the browser's reading-mode button on a what-0 message, skipping a null
 * button and ignoring every other message.
 */
package com.uc.browser;

import android.os.Handler;
import android.os.Message;

class ModelBrowser$69 extends Handler
{
  final ModelBrowser browser;

  ModelBrowser$69(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      if (this.browser.readModeButton != null)
        this.browser.readModeButton.setEnabled(true);
      break;
    default:
      break;
    }
  }
}
