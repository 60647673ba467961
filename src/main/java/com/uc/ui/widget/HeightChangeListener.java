/*
 * ListWidget calls onHeightChanged with its new content height whenever its items are replaced.
 */
package com.uc.ui.widget;

/**
 * Told when a widget's content height changes.
 */
public interface HeightChangeListener {
    void onHeightChanged(int height);
}
