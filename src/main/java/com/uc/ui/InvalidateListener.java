/*
 * Implemented by the host; widgets call onInvalidate after changing what they draw.
 */
package com.uc.ui;

/**
 * Asks the hosting view to redraw a widget that draws itself.
 */
public interface InvalidateListener {
    void onInvalidate();
}
