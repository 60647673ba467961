/*
 * Uses the filled ShadowDrawable form, which has no outer shadow rings, and sets innerShadow. Draw
 * then adds a gradient from shadowColor to transparent over that many pixels below the top.
 */
package com.uc.widget.drawable;

/**
 * A gradient-filled frame whose top edge casts a shadow into the inside, as a sunken field.
 */
public class InsetShadowDrawable extends ShadowDrawable {

    public InsetShadowDrawable(float stroke, int frame, int top, int bottom, int line, float lineWidth, float corner,
            float shadow, int shadowColor) {
        super(stroke, frame, top, bottom, line, lineWidth, corner);
        this.innerShadow = shadow;
        this.innerShadowColor = shadowColor;
    }
}
