/*
 * Contract only: implementations define the gesture codes, and getPoints should be called after
 * handleTouch for the same event.
 */
package com.uc.browser;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Turns touch events into a gesture code and keeps the pointer positions of the last event.
 */
public interface UCTouchHandler {
    int handleTouch(MotionEvent event);

    PointF[] getPoints();
}
