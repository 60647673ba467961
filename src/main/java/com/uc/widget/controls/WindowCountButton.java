/*
 * Draws the superclass button, then writes windowCount over its icon in a bold, centred paint. The
 * setters only store values, so a changed count or style appears at the next draw.
 */
package com.uc.widget.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.uc.widget.ControlBarButton;

/**
 * Control bar button that shows the number of open windows on its icon. The margins inset the
 * number's box from the icon's left and top edges; the number is centred in that box.
 */
public class WindowCountButton extends ControlBarButton {
    private final Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numMarginLeft, numMarginTop;
    private int windowCount;

    public WindowCountButton(int id, int type, int x) {
        super(id, type, x);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setFakeBoldText(true);
    }

    public void setNumMarginLeft(int margin) {
        numMarginLeft = margin;
    }

    public void setNumMarginTop(int margin) {
        numMarginTop = margin;
    }

    public void setNumTextSize(int size) {
        numPaint.setTextSize(size);
    }

    public void setNumTextColor(int color) {
        numPaint.setColor(color);
    }

    public void setWindowCount(int count) {
        windowCount = count;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Without an icon size there is no box to centre the number in, so only the plain button
        // is drawn.
        if (iconWidth <= 0 || iconHeight <= 0) {
            return;
        }
        // The icon's place as ControlBarButton draws it.
        Rect b = getBounds();
        int left = (b.left + paddingLeft + b.right - paddingRight) / 2 - iconWidth / 2;
        int top = b.top + paddingTop;
        // Each coordinate is the centre of the box that runs from the margin to the icon's right
        // or bottom edge; e.g. left 10, margin 4 and width 20 give a box from 14 to 30 and cx 22.
        float cx = (left + numMarginLeft + left + iconWidth) / 2f;
        float cy = (top + numMarginTop + top + iconHeight) / 2f;
        Paint.FontMetrics fm = numPaint.getFontMetrics();
        // A disabled item draws its number at alpha 100 instead of 255.
        numPaint.setAlpha(isItemEnabled() ? 255 : 100);
        // Ascent is negative, so subtracting half of ascent plus descent puts the middle of the
        // glyphs on cy; e.g. ascent -12 and descent 4 move the baseline 4 below cy.
        canvas.drawText(String.valueOf(windowCount), cx, cy - (fm.ascent + fm.descent) / 2, numPaint);
    }
}
