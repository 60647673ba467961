/*
 * Lets zoom buttons read and set a page's stepped zoom level.
 */
package com.uc.browser;

/**
 * A page that the zoom controls act on.
 */
public interface ViewZoomControls$ZoomController {
    boolean isZoomEnabled();

    int getZoomLevel();

    void zoomTo(int level);
}
