package com.uc.browser;

import android.content.DialogInterface;

import com.uc.core.AppSettings;

class ModelBrowser$41 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;
  final ModelBrowser$DownloadDlgData downloadDlgData;

  ModelBrowser$41(ModelBrowser browser, ModelBrowser$DownloadDlgData downloadDlgData) {
    this.browser = browser;
    this.downloadDlgData = downloadDlgData;
  }

  public void onClick(DialogInterface dialog, int which) {
    ModelBrowser target = this.browser;
    ModelBrowser$DownloadDlgData data = this.downloadDlgData;
    String name = data.url;
    String[] args = AppSettings.buildDownloadArgs(name);
    // Dismissed after the arguments are built and before the download is handled; the url
    // comes from the data captured at construction.
    dialog.dismiss();
    target.handleDownloadRequest(args, false);
  }
}
