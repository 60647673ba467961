/*
 * Builds an ACTION_VIEW intent for the URL and asks the PackageManager which activity would take
 * it. The result is true only when one exists and belongs to another package.
 */
package com.uc.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Asks the system whether an installed app other than this one takes a URL.
 */
public class UrlLauncher {

    public static boolean canHandle(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null
                && !context.getPackageName().equals(info.activityInfo.packageName);
    }
}
