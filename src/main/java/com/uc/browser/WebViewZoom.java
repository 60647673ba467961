package com.uc.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * A page shown in WebKit mode ("ext:webkit:" links). It is also its own upload handler: the
 * camera and file screens started for its file input, or for its script's upload bridge, hand
 * their result back here.
 */
public class WebViewZoom extends WebViewJUC {
    private boolean uploadWaiting;
    private final UzoneFileUpload fileUpload;

    public WebViewZoom(Context context) {
        super(context);
        fileUpload = new UzoneFileUpload((ActivityBrowser) context, this);
        addJavascriptInterface(fileUpload, "UzoneFileUpload");
    }

    @Override
    void chooseFile(boolean capture, String type) {
        uploadWaiting = true;
        ModelBrowser.getInstance().onEventWithData(capture ? 0 : 1, null);
    }

    public WebViewZoom getUploadHandler() {
        return this;
    }

    /** The result itself tells which screen answered, so the type is not kept. */
    public void setType(int type) {
    }

    /** Without a waiting file input the bridge asked: it gets the picture as a file. */
    public void processPicData(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (!uploadWaiting) {
            File file = extras == null ? null : savePicture(extras.getByteArray("buffer"));
            if (file != null) {
                fileUpload.onFileChosen(new Intent().putExtra(ActivityChooseFile.CHOOSE_PATH_KEY, file.getParent())
                        .putExtra(ActivityChooseFile.CHOOSE_NAME_KEY, file.getName()));
            }
            return;
        }
        if (extras != null && extras.getByteArray("buffer") != null) {
            uploadImage(extras.getByteArray("buffer"));
        }
        finishUpload();
    }

    public void processFileData(Intent data) {
        if (!uploadWaiting) {
            fileUpload.onFileChosen(data);
            return;
        }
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
