/*
 * Draws a button inside its bounds: the theme's pressed background when pressed and enabled, an
 * icon centred horizontally between the paddings at the top padding, and text below it, or centred
 * vertically when no icon was drawn. Text wider than the inner width is drawn at a smaller size
 * for that call only. Setters just store values; nothing is drawn again until the bar calls draw.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.uc.theme.ThemeManager;

/**
 * A bar button: an icon of the set size above a line of text, both centred. An icon size of 0
 * shows the text alone. Pressed buttons get the theme's pressed background; disabled ones are faded.
 */
public class ControlBarButton extends BarItem {
    protected Drawable icon;
    protected String text;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int iconWidth, iconHeight;
    protected int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean showText = true;
    private int textColor;
    /**
     * Any int is a valid colour, so this flag marks a chosen colour; without it theme colour 10 is
     * used.
     */
    private boolean textColorSet;

    public ControlBarButton(int id, int type, int x) {
        super(id);
        // Centre alignment makes drawText's x the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The icon size; 0 for no icon. */
    public void setIcons(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public void setTextColor(int color) {
        textColor = color;
        textColorSet = true;
    }

    public void setShowText(boolean show) {
        showText = show;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        ThemeManager tm = ThemeManager.getInstance();
        // Theme drawable 10157 is the pressed background, shown only for enabled buttons.
        if (isPressed() && isItemEnabled()) {
            Drawable bg = tm.getDrawable(10157);
            bg.setBounds(b);
            bg.draw(canvas);
        }
        // Disabled buttons draw icon and text at alpha 100 of 255.
        int alpha = isItemEnabled() ? 255 : 100;
        // The middle of the space inside the paddings, e.g. bounds 0 to 100 with left padding 10
        // give 55.
        int cx = (b.left + paddingLeft + b.right - paddingRight) / 2;
        int y = b.top + paddingTop;
        if (icon != null && iconWidth > 0 && iconHeight > 0) {
            // Integer halves lose a pixel on odd sizes, e.g. iconWidth 25 gives 12 each side, 24
            // wide.
            icon.setBounds(cx - iconWidth / 2, y, cx + iconWidth / 2, y + iconHeight);
            icon.setAlpha(alpha);
            icon.draw(canvas);
            // Alpha goes back to full after drawing so the icon is not left faded.
            icon.setAlpha(255);
            y += iconHeight;
        }
        if (showText && text != null) {
            paint.setColor(textColorSet ? textColor : tm.getColor(10));
            // setColor replaces the alpha too, so the fade is applied after it.
            paint.setAlpha(alpha);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline;
            // y still at the top padding means no icon was drawn.
            if (y == b.top + paddingTop) {
                // text alone: centred in the space left by the padding
                baseline = (y + b.bottom - paddingBottom) / 2f - (fm.ascent + fm.descent) / 2;
            } else {
                // Below an icon, the text's top sits right under it.
                baseline = y - fm.ascent;
            }
            // a word wider than the button is drawn smaller, so that it keeps to its own button
            float size = paint.getTextSize(), room = b.width() - paddingLeft - paddingRight - 4;
            if (paint.measureText(text) > room) {
                // Scales the size so the text exactly fills room, e.g. 120 pixels wide at size 30
                // with room 90 gives size 22.5.
                paint.setTextSize(size * room / paint.measureText(text));
            }
            canvas.drawText(text, cx, baseline, paint);
            // The set size comes back, so the next draw measures from it again.
            paint.setTextSize(size);
        }
    }
}
