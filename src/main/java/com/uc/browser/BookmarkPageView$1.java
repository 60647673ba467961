/*
 * Handler that toggles the soft keyboard. showDialog posts message 1 to it 300 ms after showing
 * the rename-folder or new-folder dialog.
 */
package com.uc.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

class BookmarkPageView$1 extends Handler
{
  final BookmarkPageView pageView;

  BookmarkPageView$1(BookmarkPageView view)
  {
    super();
    this.pageView = view;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // Codes other than 1 are ignored.
    default:
      return;
    case 1:
      InputMethodManager inputMgr = (InputMethodManager)this.pageView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // A toggle.
      inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
  }
}
