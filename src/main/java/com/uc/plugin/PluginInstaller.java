// Stand-in: plugins run in a host program that is not part of this project, so installing one
// only keeps its package (.upp) in the browser's plugin folder.
package com.uc.plugin;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PluginInstaller {

    public static void install(Context context, String path) {
        File source = new File(path);
        File target = new File(context.getDir("plugins", Context.MODE_PRIVATE), source.getName());
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
        }
    }
}
