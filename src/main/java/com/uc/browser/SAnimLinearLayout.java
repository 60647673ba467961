/*
 * LinearLayout that applies its own Animation inside draw rather than through the view system.
 * Each draw appends the milliseconds since MultiWindowViewEx.lastAnimationTime to timeLog.
 * MultiWindowViewEx resets timeLog to null on load and animateOut.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SAnimLinearLayout extends LinearLayout {

	private Animation animation;

	private Transformation transformation;

	StringBuffer timeLog = null;

	public SAnimLinearLayout(Context context) {
		super(context);
	}

	public SAnimLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The animation is sized to this view as both object and parent. Its matrix is concatenated
	 * before super.draw, so the whole subtree is transformed. While frames remain, the view
	 * invalidates itself, and after the last frame the animation is dropped.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (timeLog == null)
			timeLog = new StringBuffer();
		timeLog.append(System.currentTimeMillis()
				- MultiWindowViewEx.lastAnimationTime).append(" ");
		boolean more = false;
		final Animation a = animation;
		if (a != null) {
			if (!a.isInitialized()) {
				a.initialize(getWidth(), getHeight(), getWidth(), getHeight());
			}
			final Transformation t = transformation == null ? (transformation = new Transformation()) : transformation;
			more = a.getTransformation(System.currentTimeMillis(), t);
			canvas.concat(t.getMatrix());
		}

		super.draw(canvas);

		if (more) {
			invalidate();
		} else {
			animation = null;
		}
	}

	/**
	 * Passing null only clears the animation, so the next draw is untransformed.
	 */
	@Override
	public void startAnimation(Animation animation) {
		this.animation = animation;
		if (this.animation != null) {
			invalidate();
			this.animation.reset();
			this.animation.start();
		}
	}
}
