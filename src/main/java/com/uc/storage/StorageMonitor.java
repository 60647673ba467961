/*
 * Reacts to storage broadcasts. MEDIA_MOUNTED resumes every download through DownloadManager, and
 * any other action delivered here cancels them all. getReceiver returns one shared, lazily created
 * receiver, so registering and unregistering can use the same object.
 */
package com.uc.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.jcore.download.DownloadManager;

/**
 * Follows the memory card: downloads stop when it is ejected and go on when it is mounted again.
 */
public class StorageMonitor extends BroadcastReceiver {
    private static StorageMonitor receiver;

    public static synchronized BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new StorageMonitor();
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            DownloadManager.getInstance().resumeAll();
        } else {
            DownloadManager.getInstance().cancelAll();
        }
    }
}
