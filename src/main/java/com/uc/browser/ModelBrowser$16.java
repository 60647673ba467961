/*
 * One click listener serves both the OK and cancel buttons of the dialog, which it tells apart by
 * view id. The info array is shared with the browser's dialogs. OK writes the new name into slot 3
 * and passes the same array on, either to the overwrite question or to the download dialog.
 */
package com.uc.browser;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.core.AppSettings;

/**
 * OK and cancel of the save-as dialog. OK takes the typed name into slot 3 and downloads; a name
 * that already exists asks before overwriting.
 */
class ModelBrowser$16 implements View.OnClickListener {

  final ModelBrowser browser;
  final String[] info;
  final EditText nameInput;
  final UCAlertDialog dialog;

  ModelBrowser$16(ModelBrowser browser, String[] info, EditText nameInput, UCAlertDialog dialog) {
    this.browser = browser;
    this.info = info;
    this.nameInput = nameInput;
    this.dialog = dialog;
  }

  public void onClick(View v) {
    // Any view other than dlg_ok acts as cancel.
    if (v.getId() == com.browser.R.id.dlg_ok) {
      String name = this.nameInput.getText().toString();
      if (!this.browser.isValidFileName(name)) {
        Toast.makeText(this.browser.activity, com.browser.R.string.invalid_name, Toast.LENGTH_SHORT).show();
        // The dialog stays open so the name can be corrected.
        return;
      }
      this.info[3] = name.trim();
      this.dialog.dismiss();
      // The check uses the trimmed name just stored.
      if (AppSettings.getInstance().fileExists(this.info[3])) {
        this.browser.createFileExistsDialog(this.info).show();
      } else {
        this.browser.showDownloadDialog(this.info);
      }
    } else {
      this.dialog.dismiss();
    }
  }
}
