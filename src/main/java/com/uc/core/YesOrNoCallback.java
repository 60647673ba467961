/*
 * Declares one method for each way a yes/no dialog can end.
 */
package com.uc.core;

/**
 * Answer of a yes/no dialog: positive button, negative button, back or outside touch.
 */
public interface YesOrNoCallback {
    void onYes();

    void onNo();

    void onCancel();
}
