package com.uc.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uc.core.AppSettings;
import com.uc.widget.bar.SearchBarListener;
import com.uc.widget.bar.SearchBarRenderer;

/**
 * Search widget on the main page.
 */
public class ViewWebSchMainPage extends View {

    private SearchBarRenderer renderer;

    /**
     * Construct the search web.
     * 
     * @param context the context
     * @param attrs the attributes
     */
    public ViewWebSchMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new SearchBarRenderer();
        renderer.setInvalidateListener(new ViewWebSchMainPage$1(this));
    }

    /**
     * Set the new listener.
     * 
     * @param listener the new listener
     */
    public void setListener(SearchBarListener listener) {
        renderer.setListener(listener);
    }

    /**
     * Refresh the avatar.
     */
    public void refreshAvatar() {
        // Any value containing "1" shows the avatar.
        if (AppSettings.getInstance().getValue("show_avatar").contains("1")) {
            renderer.setAvatar(AppSettings.getInstance().getAvatar());
        } else {
            renderer.setAvatar(null);
        }
    }

    /**
     * Set the offset.
     * 
     * @param offset the new offset
     */
    public void setOffset(int offset) {
        renderer.setOffset(offset);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Rect clip = canvas.getClipBounds();
        // intersect changes clip in place. The renderer draws only when the clip overlaps this
        // view's bounds, which the canvas gives from the view's own corner.
        if (clip.intersect(0, 0, this.getWidth(), this.getHeight())) {
            renderer.onDraw(canvas);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The renderer is given the new size before init, on every layout pass.
        renderer.setSize(right - left, bottom - top);
        int orientation = this.getResources().getConfiguration().orientation;
        // Portrait maps to 0; every other orientation, including undefined, maps to 1.
        orientation = orientation == Configuration.ORIENTATION_PORTRAIT ? 0
                : 1;
        renderer.init(orientation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return renderer.onTouchEvent(event);
    }
}
