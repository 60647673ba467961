/*
 * Runs a WebKit-mode page whose file requests go through the browser's upload chooser, and takes
 * the chooser's results back. uploadWaiting tells the two requesters apart. When it is set,
 * results go to the page's pending file input through WebViewJUC's upload methods, and
 * finishUpload clears the flag. When it is clear, results go to the UzoneFileUpload script bridge
 * as a chosen-file intent.
 */
package com.uc.browser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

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
        // The cast requires the context to be an ActivityBrowser.
        fileUpload = new UzoneFileUpload((ActivityBrowser) context, this);
        addJavascriptInterface(fileUpload, "UzoneFileUpload");
    }

    @Override
    void chooseFile(boolean capture, String type) {
        // Marks the page's file input as the requester, so that processPicData and processFileData
        // answer it rather than the bridge.
        uploadWaiting = true;
        ModelBrowser.getInstance().openUploadChooser(capture ? 0 : 1, null);
    }

    public WebViewZoom getUploadHandler() {
        return this;
    }

    /** The result itself tells which screen answered, so the type is not kept. */
    public void setType(int type) {
    }

    /**
     * The camera's picture comes as JPEG bytes ("buffer"), the gallery's as its address. Without a waiting file
     * input the bridge asked: it gets the picture as a file.
     */
    public void processPicData(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        Uri gallery = data == null ? null : data.getData();
        if (!uploadWaiting) {
            // A gallery address wins over camera bytes. With neither, or when the picture can't be
            // saved, the bridge gets no call.
            File file = gallery != null ? savePicture(gallery) : extras == null ? null : savePicture(extras.getByteArray("buffer"));
            if (file != null) {
                fileUpload.onFileChosen(new Intent().putExtra(ActivityChooseFile.CHOOSE_PATH_KEY, file.getParent())
                        .putExtra(ActivityChooseFile.CHOOSE_NAME_KEY, file.getName()));
            }
            return;
        }
        if (gallery != null) {
            // A gallery content address is passed to the input as it is.
            deliverUpload(gallery);
        } else if (extras != null && extras.getByteArray("buffer") != null) {
            uploadImage(extras.getByteArray("buffer"));
        }
        // After a delivery the callback is already gone, so this only clears uploadWaiting. With
        // no picture, the input gets null.
        finishUpload();
    }

    /** Keeps a gallery picture in the cache folder, named for its type; null if it can't be read. */
    private File savePicture(Uri picture) {
        ContentResolver resolver = getContext().getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(picture));
        // A type with no known extension gives upload.jpg; image/png, for example, gives
        // upload.png.
        File file = new File(getContext().getCacheDir(), "upload." + (extension != null ? extension : "jpg"));
        try {
            return writeFile(file, readStream(resolver.openInputStream(picture))) ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void processFileData(Intent data) {
        if (!uploadWaiting) {
            fileUpload.onFileChosen(data);
            return;
        }
        Bundle extras = data == null ? null : data.getExtras();
        // Without a path, finishUpload answers the input with null.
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
