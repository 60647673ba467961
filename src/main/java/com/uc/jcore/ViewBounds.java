/*
 * Stands in for the page engine's view rectangle, as it reports it with a selection.
 */
package com.uc.jcore;

public class ViewBounds {
    /**
     * The rectangle's left and top edges only; no width or height is kept.
     */
    public int left;
    public int top;
}
