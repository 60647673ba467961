/*
 * Click listener that toggles reading mode. It first calls handleMenuAction, disables the
 * reading-mode button and posts what 0 to the given handler after 2000 ms so the button can come
 * back. When isReadingModeSupported returns true, it pauses the multi-window manager and turns
 * reading mode off. Otherwise it resumes the manager, turns reading mode on, sends message 74 and
 * refreshes navigation. Each path keeps its own use count in default shared preferences.
 */
package com.uc.browser;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;

class ModelBrowser$70
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final Handler handler;

  ModelBrowser$70(ModelBrowser browser, Handler handler)
  {
    this.browser = browser;
    this.handler = handler;
  }

  @Override
  public void onClick(View view)
  {
    this.browser.handleMenuAction(false, 0);
    this.browser.readModeButton.setEnabled(false);
    this.handler.sendMessageDelayed(this.handler.obtainMessage(0), 2000L);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.browser.activity);
    if (this.browser.isReadingModeSupported())
    {
      int i = preferences.getInt("pref_key_rm_quit_count", 0);
      this.browser.multiWindowManager.onPause();
      if (AppSettings.getInstance() != null)
        AppSettings.getInstance().setReadingMode(false);
      // Stored counts 0, 1 and 2 show the saved tip, and from 3 on the quit tip shows; for
      // example, count 2 shows saved and stores 3.
      Toast.makeText(this.browser.activity, i < 3 ? R.string.readingmode_tips_saved : R.string.readingmode_tips_quit, Toast.LENGTH_SHORT).show();
      SharedPreferences.Editor editor = preferences.edit();
      i++;
      editor.putInt("pref_key_rm_quit_count", i).commit();
    }
    else
    {
      this.browser.multiWindowManager.onResume();
      if (AppSettings.getInstance() != null)
        AppSettings.getInstance().setReadingMode(true);
      ModelBrowser.getInstance().sendMessage(74, null);
      this.browser.updateNavigationState();
      int j = preferences.getInt("pref_key_rm_enter_count", 0);
      Toast.makeText(this.browser.activity, R.string.readingmode_tips_enter, Toast.LENGTH_SHORT).show();
      preferences.edit().putInt("pref_key_rm_enter_count", j + 1).commit();
    }
  }
}
