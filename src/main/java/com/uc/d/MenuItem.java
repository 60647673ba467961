/*
 * Holds the fields MenuView reads when it lays out, draws and hit-tests an entry. The item draws
 * nothing itself but hands the canvas to the MenuView that owns it.
 */
package com.uc.d;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.uc.widget.BarItem;

/**
 * A tab or an entry of the tabbed menu. A tab has three drawables: icon, selected icon and border.
 * The id is what the menu reports when the entry is clicked.
 */
public class MenuItem extends BarItem {
    String text;
    Drawable icon;
    Drawable[] icons;
    int category;
    /**
     * Set by MenuView.addTab and null until then.
     */
    MenuView owner;

    public MenuItem() {
        super(0);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcons(Drawable[] icons) {
        this.icons = icons;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public void draw(Canvas canvas) {
        // Items never passed to addTab draw nothing.
        if (owner != null) {
            owner.drawItem(canvas, this);
        }
    }
}
