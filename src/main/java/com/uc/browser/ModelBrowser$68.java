/*
 * Handles the save-image dialog's buttons. Confirm validates the typed name and ensures an Images
 * folder exists under the preferred download path. It creates an empty file with exactly that
 * name, with no extension added, and has the current WebViewJUC write the image into it using the
 * browser's flagByte. Cancel just closes the dialog. Name errors and an existing file keep the
 * dialog open, while storage errors and finished save attempts close it.
 */
package com.uc.browser;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;

import java.io.File;

class ModelBrowser$68
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final EditText text;
  final UCAlertDialog dialog;

  ModelBrowser$68(ModelBrowser browser, EditText text, UCAlertDialog dialog)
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
    case R.id.save_image_ok:
    {
      String fileName = this.text.getText().toString();
      // Byte length of the trimmed name is what gets tested against 0 and 255, while the untrimmed
      // text is what gets validated and used as the file name.
      int i = fileName.trim().getBytes().length;
      String str = AppSettings.getInstance().getPreferences().getValue("uc_pref_download_path");
      if (i == 0)
      {
        Toast.makeText(this.browser.activity, R.string.save_image_filename_empty, Toast.LENGTH_SHORT).show();
        break;
      }
      if (!AppSettings.getInstance().isValidFileName(fileName))
      {
        Toast.makeText(this.browser.activity, R.string.save_image_file_name_error, Toast.LENGTH_SHORT).show();
        break;
      }
      if (255 < i)
      {
        Toast.makeText(this.browser.activity, R.string.save_image_file_name_toolong, Toast.LENGTH_SHORT).show();
        break;
      }
      File imagesDir = new File(str + "/Images/");
      File imageFile;
      try
      {
        if (!imagesDir.exists())
          imagesDir.mkdirs();
        // If something that is not a directory holds the path, it is deleted and the folder is
        // made again. Any exception here, including the one thrown when createNewFile fails, lands
        // in the catch.
        if (!imagesDir.isDirectory())
        {
          imagesDir.delete();
          imagesDir.mkdirs();
        }
        imageFile = new File(str + "/Images/" + fileName);
        if (imageFile.exists())
        {
          Toast.makeText(this.browser.activity, R.string.save_image_file_exist, Toast.LENGTH_SHORT).show();
          break;
        }
        if (!imageFile.createNewFile())
          throw new Exception("create file fail");
      }
      catch (Exception e)
      {
        Toast.makeText(this.browser.activity, R.string.save_image_sdcard_error, Toast.LENGTH_SHORT).show();
        this.dialog.dismiss();
        break;
      }
      if ((this.browser.currentView != null) && (this.browser.currentView.getClass() == WebViewJUC.class))
      {
        WebViewJUC webView = (WebViewJUC)this.browser.currentView;
        if (webView != null)
        {
          // saveImage reports success as a boolean, so the toast shows either the saved path or a
          // generic error.
          if (webView.saveImage(imageFile, this.browser.flagByte))
          {
            String message = this.browser.activity.getString(R.string.save_image_to) + imageFile.getAbsolutePath();
            Toast.makeText(this.browser.activity, message, Toast.LENGTH_SHORT).show();
          }
          else
          {
            Toast.makeText(this.browser.activity, R.string.save_image_error, Toast.LENGTH_SHORT).show();
          }
        }
      }
      this.dialog.dismiss();
      break;
    }
    case R.id.save_image_cancel:
      this.dialog.dismiss();
      break;
    default:
      break;
    }
  }
}
