/*
 * Plain holder of one upload's path and byte counts, with no logic of its own.
 */
package com.uc.core;

/** Progress of one file upload, as the engine reports it through SettingsObserver.onUploadTask. */
public class UploadTask {
    public String filePath;
    public long uploadedBytes;
    public long totalBytes;
}
