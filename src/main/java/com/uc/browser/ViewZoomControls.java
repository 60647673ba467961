package com.uc.browser;

import android.content.Context;
import android.view.View;
import android.widget.ZoomControls;

/**
 * Zoom in / zoom out buttons over the page. Each press moves the controller one zoom step.
 */
public class ViewZoomControls extends ZoomControls {
    private static final int MAX_LEVEL = 4;
    private ViewZoomControls$ZoomController controller;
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

    private void step(int delta) {
        if (controller != null) {
            controller.zoomTo(zoomLevel + delta);
            setZoomLevel(controller.getZoomLevel());
        }
    }

    public void setController(ViewZoomControls$ZoomController controller) {
        this.controller = controller;
    }

    public void setZoomLevel(int level) {
        zoomLevel = level;
        setIsZoomInEnabled(level < MAX_LEVEL);
        setIsZoomOutEnabled(level > 0);
    }
}
