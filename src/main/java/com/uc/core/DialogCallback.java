/*
 * Gives no and cancel empty bodies, so subclasses implement only the positive answer.
 */
package com.uc.core;

/**
 * Action callback that only needs the positive answer; no and cancel do nothing.
 */
public abstract class DialogCallback implements ActionCallback {

    public void onNo() {
    }

    public void onCancel() {
    }
}
