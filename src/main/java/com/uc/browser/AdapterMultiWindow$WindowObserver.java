/*
 * Implementers refresh themselves on update; the call does not say what changed.
 */
package com.uc.browser;

/**
 * Told by AdapterMultiWindow when a window item (its thumbnail) changes.
 */
interface AdapterMultiWindow$WindowObserver {
    void update();
}
