/*
 * Stands in for the page engine's drawing context: the surface and the offset it draws at.
 */
package com.uc.jcore;

import base.graphics.render.surface.DrawSurface;

/**
 * Plain public fields with no methods; code that uses it fills them in and reads them directly.
 */
public class DrawContext {
    public DrawSurface graphics;
    public int left;
    public int top;
}
