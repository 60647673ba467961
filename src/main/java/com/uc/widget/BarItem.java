/*
 * Base for items a bar lays out and draws: it holds the click id, visibility, enabled and pressed
 * flags, and the bounds the bar sets before calling draw. Subclasses paint inside getBounds and
 * read the flags to choose their look.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A clickable item drawn by its bar inside the bounds the bar gives it. Visibility uses the View
 * values: 0 shown, anything else hidden and skipped by the layout.
 */
public abstract class BarItem {
    protected int id;
    private int visibility;
    /**
     * Items start enabled; ControlBarButton shows its press highlight only when enabled and fades
     * its content when not.
     */
    private boolean enabled = true;
    private boolean pressed;
    /**
     * getBounds returns this same Rect, so a caller that changes it moves the item.
     */
    private final Rect bounds = new Rect();

    protected BarItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setItemEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isItemEnabled() {
        return enabled;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public Rect getBounds() {
        return bounds;
    }

    public abstract void draw(Canvas canvas);
}
