/*
 * Handles the two buttons of the save-page-source dialog. On confirm it checks the typed name and
 * makes sure a Pages folder exists under the download path from preferences. It then creates an
 * empty <name>.uhtml file there and asks the current page view to write its source into it. Cancel
 * only closes the dialog. Each failed check shows a toast and leaves the switch early; a storage
 * error also closes the dialog, while name errors and an existing file leave it open.
 */
package com.uc.browser;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;

import java.io.File;

class ModelBrowser$67
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final EditText text;
  final UCAlertDialog dialog;

  ModelBrowser$67(ModelBrowser browser, EditText text, UCAlertDialog dialog)
  {
    this.browser = browser;
    this.text = text;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.save_source_ok:
    {
      String fileName = this.text.getText().toString();
      // Length is counted in bytes of the trimmed name under the default charset. A name of 100
      // three-byte UTF-8 characters therefore counts as 300 and fails the 255 limit below, and a
      // name of only spaces counts as 0.
      int i = fileName.trim().getBytes().length;
      String str = AppSettings.getInstance().getPreferences().getValue("uc_pref_download_path");
      if ((fileName != null) && (i != 0))
      {
        if (!AppSettings.getInstance().isValidFileName(fileName))
        {
          Toast.makeText(this.browser.activity, R.string.save_source_file_name_error, Toast.LENGTH_SHORT).show();
          break;
        }
        if (255 < i)
        {
          Toast.makeText(this.browser.activity, R.string.save_source_file_name_toolong, Toast.LENGTH_SHORT).show();
          break;
        }
        File pagesDir = new File(str + "/Pages/");
        File pageFile;
        try
        {
          if (!pagesDir.exists())
            pagesDir.mkdirs();
          if (!pagesDir.isDirectory())
          {
            pagesDir.delete();
            pagesDir.mkdirs();
          }
          pageFile = new File(str + "/Pages/" + fileName + ".uhtml");
          // An existing file is not overwritten, and the dialog stays open so the user can type
          // another name.
          if (pageFile.exists())
          {
            Toast.makeText(this.browser.activity, R.string.save_source_file_exist, Toast.LENGTH_SHORT).show();
            break;
          }
          if (!pageFile.createNewFile())
            throw new Exception("create file fail");
        }
        catch (Exception e)
        {
          Toast.makeText(this.browser.activity, R.string.save_source_sdcard_error, Toast.LENGTH_SHORT).show();
          this.dialog.dismiss();
          break;
        }
        // The class is compared exactly, so a WebViewJUC subclass gets no source written, though
        // the dialog still closes below.
        if ((this.browser.currentView != null) && (this.browser.currentView.getClass() == WebViewJUC.class))
        {
          WebViewJUC webView = (WebViewJUC)this.browser.currentView;
          if (webView != null)
          {
            webView.savePageSource(pageFile);
            String message = this.browser.activity.getResources().getString(R.string.save_source_to) + pageFile.getAbsolutePath();
            Toast.makeText(this.browser.activity, message, Toast.LENGTH_SHORT).show();
          }
        }
        this.dialog.dismiss();
        break;
      }
      Toast.makeText(this.browser.activity, R.string.save_source_filename_empty, Toast.LENGTH_SHORT).show();
      break;
    }
    case R.id.save_source_cancel:
      this.dialog.dismiss();
      break;
    default:
      break;
    }
  }
}
