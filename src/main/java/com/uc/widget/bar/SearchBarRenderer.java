/*
 * Lays out avatar, address box and search button rectangles from the size, the avatar and the
 * orientation, draws themed backgrounds and texts into them shifted down by offset, and hit-tests
 * touches against the same rectangles after taking offset off. A tap counts only if it goes down
 * and up on the same part, and then calls SearchBarListener. setSize stores the size without
 * laying out again, so it must come before init or setAvatar, which read width and height.
 */
package com.uc.widget.bar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.browser.R;
import com.uc.theme.ThemeManager;
import com.uc.ui.InvalidateListener;

/**
 * Draws the main page search bar (avatar, address box, search button) and turns taps on the box
 * and the button into SearchBarListener calls. offset moves the bar down by that many pixels.
 */
public class SearchBarRenderer {
    private InvalidateListener invalidateListener;
    private SearchBarListener listener;
    private Bitmap avatar;
    private int offset;
    private int width, height;
    /** The button takes 1/buttonShare of the width. */
    private int buttonShare = 4;
    private final Rect avatarRect = new Rect();
    private final Rect addressRect = new Rect();
    private final Rect buttonRect = new Rect();
    /** The rectangle being pressed, or null. */
    private Rect pressed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public void setInvalidateListener(InvalidateListener listener) {
        invalidateListener = listener;
    }

    public void setListener(SearchBarListener listener) {
        this.listener = listener;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
        layout();
        invalidate();
    }

    /**
     * Offset is applied by translating the canvas and shifting touches, so layout does not change.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Lays the parts out for the orientation: 0 portrait, 1 landscape (a wider button). */
    public void init(int orientation) {
        buttonShare = orientation == 0 ? 4 : 6;
        layout();
    }

    private void layout() {
        // A sixth of the height pads every part, e.g. height 60 gives pad 10, an avatar square
        // from 10 to 50 and the address box starting at 60.
        int pad = height / 6;
        int left = pad;
        if (avatar != null) {
            avatarRect.set(left, pad, left + height - 2 * pad, height - pad);
            left = avatarRect.right + pad;
        }
        // The button is at least as wide as the bar is tall, e.g. width 480 and share 4 give 120,
        // so the button spans 350 to 470 and the address box 60 to 340.
        int buttonWidth = Math.max(height, width / buttonShare);
        buttonRect.set(width - pad - buttonWidth, pad, width - pad, height - pad);
        addressRect.set(left, pad, buttonRect.left - pad, height - pad);
    }

    public void onDraw(Canvas canvas) {
        ThemeManager theme = ThemeManager.getInstance();
        canvas.save();
        // Translating lets every part draw at its layout coordinates.
        canvas.translate(0, offset);
        // Theme drawable 10261 covers the whole bar; its fresh Rect never equals pressed, so it
        // never shows the pressed state.
        drawPart(canvas, theme.getDrawable(10261), new Rect(0, 0, width, height));
        if (avatar != null) {
            canvas.drawBitmap(avatar, null, avatarRect, paint);
        }
        drawPart(canvas, theme.getDrawable(10242), addressRect);
        drawPart(canvas, theme.getDrawable(10235), buttonRect);
        // Both texts are 45% of the address box height.
        paint.setTextSize(addressRect.height() * 0.45f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(theme.getColor(15));
        // The hint starts a quarter of the box height in from its left edge.
        drawText(canvas, theme.getString(R.string.search_bar_hint), addressRect.left + addressRect.height() / 4, addressRect);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(theme.getColor(96));
        // The button label is centred on the button.
        drawText(canvas, theme.getString(R.string.sch_search), buttonRect.centerX(), buttonRect);
        canvas.restore();
    }

    private void drawPart(Canvas canvas, Drawable d, Rect bounds) {
        if (d != null) {
            if (bounds == pressed) {
                // Only the pressed rectangle's drawable gets state_pressed.
                d.setState(new int[] { android.R.attr.state_pressed });
            }
            d.setBounds(bounds);
            d.draw(canvas);
        }
    }

    private void drawText(Canvas canvas, String text, float x, Rect box) {
        canvas.save();
        canvas.clipRect(box);
        // The clip keeps long text inside its box; ascent is negative, so this baseline centres
        // the text vertically.
        canvas.drawText(text, x, box.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        canvas.restore();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        // Taking offset off puts the touch in the same coordinates as the layout.
        int y = (int) event.getY() - offset;
        // The address box is tested first; a point in neither part gives null.
        Rect hit = addressRect.contains(x, y) ? addressRect : buttonRect.contains(x, y) ? buttonRect : null;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = hit;
            invalidate();
            // A down outside both parts clears any press and returns false.
            return hit != null;
        case MotionEvent.ACTION_MOVE:
            // Leaving the pressed part cancels the press for the rest of the gesture.
            if (pressed != null && hit != pressed) {
                pressed = null;
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            // A click needs the lift over the part that went down; with nothing pressed, a lift
            // over a part gives null.
            Rect clicked = pressed == hit ? hit : null;
            pressed = null;
            invalidate();
            if (listener != null && clicked == addressRect) {
                listener.onAddressClicked();
            } else if (listener != null && clicked == buttonRect) {
                listener.onSearchClicked();
            }
            return true;
        default:
            // Any other action, such as a cancel, clears the press and returns false.
            pressed = null;
            invalidate();
            return false;
        }
    }

    private void invalidate() {
        if (invalidateListener != null) {
            invalidateListener.onInvalidate();
        }
    }
}
