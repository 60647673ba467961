/*
 * Static Base64 helper; a null array yields null rather than an exception.
 */
package com.uc.browser;

import android.util.Base64;

/** Encodes a file's bytes as text for the page's upload callback (Base64, one line). */
public final class UCImageCoder {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
