// Stand-in: plugins run in a host program that is not part of this project, so installing one
// only keeps its package (.upp) in the browser's plugin folder.
package com.uc.plugin;

import android.content.Context;

import com.uc.browser.ActivityFileMaintain;

import java.io.File;
import java.io.IOException;

public class PluginInstaller {

    public static void install(Context context, String path) {
        File source = new File(path);
        // getDir creates the private "plugins" folder when needed, and the package keeps its own
        // file name inside it.
        File target = new File(context.getDir("plugins", Context.MODE_PRIVATE), source.getName());
        try {
            // An IOException is swallowed, so the caller gets no sign that the copy failed.
            ActivityFileMaintain.copyFile(source, target);
        } catch (IOException e) {
        }
    }
}
