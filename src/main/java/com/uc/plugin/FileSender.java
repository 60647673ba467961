// Stand-in for the file-transfer plugin, a host program that is not part of this project: the
// file goes to whichever app the user picks.
package com.uc.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.file.FileTypes;

import java.io.File;

public class FileSender {

    /**
     * Offers the file to any app that accepts ACTION_SEND for its MIME type, which FileTypes works
     * out from the name. The system chooser is titled with the file name, and the file goes as a
     * file URI in EXTRA_STREAM.
     */
    public static void send(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileTypes.getMimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        try {
            context.startActivity(Intent.createChooser(intent, file.getName()));
        } catch (RuntimeException e) {
            // no app takes it, or the platform refuses file URIs
        }
    }
}
