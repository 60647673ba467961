/*
 * Turns the AppSettings running flag into a status code.
 */
package com.uc.base;

import com.uc.core.AppSettings;

public class RuntimeInfo {

    /** 0 while the browser runs, 1 once it has exited. */
    public static int getStatus() {
        return AppSettings.running ? 0 : 1;
    }
}
