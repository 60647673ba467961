package com.uc.core;

/**
 * A yes/no answer handed in by the core with a dialog request (SettingsObserver.showDialog).
 */
public interface ActionCallback extends YesOrNoCallback {
}
