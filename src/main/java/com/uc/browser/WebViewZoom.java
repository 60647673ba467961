package com.uc.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A page shown in WebKit mode ("ext:webkit:" links). It is also its own upload handler: the
 * camera and file screens started for its file input hand their result back here.
 */
public class WebViewZoom extends WebViewJUC {
    private boolean uploadWaiting;

    public WebViewZoom(Context context) {
        super(context);
    }

    @Override
    void chooseFile(boolean capture, String type) {
        uploadWaiting = true;
        ModelBrowser.getInstance().onEventWithData(capture ? 0 : 1, null);
    }

    public WebViewZoom getUploadHandler() {
        return uploadWaiting ? this : null;
    }

    /** The result itself tells which screen answered, so the type is not kept. */
    public void setType(int type) {
    }

    public void processPicData(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null && extras.getByteArray("buffer") != null) {
            uploadImage(extras.getByteArray("buffer"));
        }
        finishUpload();
    }

    public void processFileData(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null && extras.getString("choose_file_path") != null) {
            loadWithBaseUrl(extras.getString("choose_file_path"), extras.getString("choose_file_name"));
        }
        finishUpload();
    }

    @Override
    public void finishUpload() {
        uploadWaiting = false;
        super.finishUpload();
    }

    public void refreshZoom() {
        invalidate();
    }
}
