/*
 * Holds one mask colour in a static volatile field, so a value set on one thread is seen by
 * readers on other threads.
 */
package com.uc.display.mask;

/**
 * The colour laid over page content: 0 in day mode, a translucent black at night.
 */
public class ScreenMask {
    private static volatile int maskColor;

    public static void setMaskColor(int color) {
        maskColor = color;
    }

    public static int getMaskColor() {
        return maskColor;
    }
}
