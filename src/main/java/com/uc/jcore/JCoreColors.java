/*
 * Stands in for the page engine's colour table; entry 0 is the page background.
 */
package com.uc.jcore;

public class JCoreColors {
    /**
     * Public and mutable; it starts as opaque white, 0xFFFFFFFF in ARGB.
     */
    public static int[] colors = { 0xFFFFFFFF };
}
