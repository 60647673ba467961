/*
 * Keeps a zoom button bar in step with a controller's zoom level. Each press shows the bar and
 * asks the controller for the next index. The bar then reads the index back, so the enabled
 * buttons match what the controller accepted.
 */
package com.uc.browser;

import android.content.Context;
import android.view.View;
import android.widget.ZoomControls;

/**
 * Zoom in / zoom out buttons over the page. Each press moves the controller one zoom step. Shown,
 * they hide again after a few seconds without a press.
 */
public class ViewZoomControls extends ZoomControls {
    private static final long HIDE_DELAY = 3000;
    /**
     * Posted by setVisibility; it hides the bar once HIDE_DELAY passes with no press.
     */
    private final Runnable hider = new Runnable() {
        public void run() {
            setVisibility(GONE);
        }
    };
    private ViewZoomControls$ZoomController controller;
    /**
     * The last index read back from the controller; only setZoomLevel writes it.
     */
    private int zoomLevel;

    public ViewZoomControls(Context context) {
        super(context);
        setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                step(1);
            }
        });
        setOnZoomOutClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                step(-1);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Removing any posted hider first restarts the countdown, so each press gives a full 3000
        // ms. Hiding the bar also cancels it.
        removeCallbacks(hider);
        if (visibility == VISIBLE) {
            postDelayed(hider, HIDE_DELAY);
        }
    }

    private void step(int delta) {
        setVisibility(VISIBLE);
        if (controller != null) {
            controller.zoomTo(zoomLevel + delta);
            // Reading the level back, rather than adding delta, keeps the buttons right when the
            // controller ignores an out-of-range index, as WebViewJUC.zoomTo does.
            setZoomLevel(controller.getZoomLevel());
        }
    }

    public void setController(ViewZoomControls$ZoomController controller) {
        this.controller = controller;
    }

    public void setZoomLevel(int level) {
        zoomLevel = level;
        // With five entries in ZOOM_LEVELS, level 4 turns zoom-in off and level 0 turns zoom-out
        // off.
        setIsZoomInEnabled(level < WebViewJUC.ZOOM_LEVELS.length - 1);
        setIsZoomOutEnabled(level > 0);
    }
}
