/*
 * Only onBarItemClick must be implemented; long clicks are ignored unless onLongClickChild is
 * overridden.
 */
package com.uc.widget;

/**
 * Told when an item of a bar is clicked; id is the id the item was made with.
 */
public interface BarItemListener {
    void onBarItemClick(BarItem item, int id);

    default void onLongClickChild(BarItem item, int id) {
    }
}
