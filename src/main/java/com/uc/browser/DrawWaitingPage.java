/*
 * Paints a view's placeholder content while a page loads or after it fails. drawWaiting fills the
 * canvas, draws a day or night loading circle moved by the current animation frame, and writes a
 * loading caption below it. It picks the safe-loading caption when the
 * uc_pref_website_security_hint setting is at most 1, and keeps repainting until the animation
 * ends. drawFailure instead clears the canvas and centres a failure message. The animation and a
 * reused Transformation live in fields, so initAnimation must run, from the constructor or
 * directly, before drawWaiting will draw the circle at all.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.browser.R;
import com.uc.jcore.JCoreColors;
import com.uc.core.AppSettings;
import com.uc.theme.ThemeManager;

/**
 * 画网页等待框
 */
public class DrawWaitingPage {
	private Paint paint;
	private Drawable loadingCircle;
	private Drawable overlay;
	private Animation animation;
	private Animation altAnimation;

	private String pageTitle;
	private String failureText;

	private View view;
	private Transformation transformation;
	private Drawable backgroundDrawable;

	/**
	 * With hasTitleBar false no animation is built, so drawWaiting shows only the caption until
	 * initAnimation is called.
	 */
	public DrawWaitingPage(View view, boolean hasTitleBar, String failureText) {
		this.view = view;
		this.failureText = failureText;
		loadingCircle = null;
		overlay = null;
		backgroundDrawable = null;
		if (hasTitleBar) {
			initAnimation();
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 初始化动画
	 */

	public void initAnimation() {
		// Prefers the animation resource; if loading it throws, builds a set in code instead: an
		// endless 1200 ms linear spin plus a 600 ms fade that reverses each cycle, so opacity goes
		// 0 to 1 to 0 every 1200 ms.
		try {
			animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.safe_shield);
		} catch (Exception e) {
			AnimationSet set = new AnimationSet(true);
			LinearInterpolator lir = new LinearInterpolator();
			set.setInterpolator(lir);
			// These pivot values are absolute pixels, so the spin turns about the point
			// drawWaiting translates the canvas to, which is the circle's centre.
			RotateAnimation ra = new RotateAnimation(0, 360, 0.5f, 0.5f);
			ra.setInterpolator(lir);
			ra.setDuration(1200);
			ra.setRepeatCount(Animation.INFINITE);
			set.addAnimation(ra);

			AlphaAnimation aa = new AlphaAnimation(0, 1);
			aa.setInterpolator(lir);
			aa.setDuration(600);
			aa.setRepeatMode(Animation.REVERSE);
			aa.setRepeatCount(Animation.INFINITE);
			set.addAnimation(aa);
			animation = set;
		}

		// The start time is taken from the first getTransformation call, so the spin begins when
		// drawing starts rather than when the animation was built.
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
	}

	/**
	 * Once null, drawWaiting no longer draws the circle and isAnimating reports false.
	 */
	public void clearAnimation() {
		animation = null;
	}

	public void setFailureText(String text) {
		this.failureText = text;
	}

	/**
	 * 画loading页面
	 * 
	 * @param canvas
	 */
	public void drawWaiting(Canvas canvas) {
		int width = view.getWidth();
		int height = view.getHeight();
		int safeLevel;
		// A view not yet laid out reports zero size; a WebViewJUC supplies its own drawing size
		// instead.
		if (width == 0 || height == 0) {
			if (view instanceof WebViewJUC) {
				width = ((WebViewJUC) view).getDrawWidth();
				height = ((WebViewJUC) view).getDrawHeight();
			}
		}
		boolean isNightMode = false;
		boolean animating = false;
		String contentText;
		if (transformation == null) {
			transformation = new Transformation();
		}

		isNightMode = ActivityBrowser.isNightMode();

		if (isNightMode) {
			loadingCircle = ThemeManager.getInstance().getDrawable(R.drawable.loading_circle_night);
		} else {
			loadingCircle = ThemeManager.getInstance().getDrawable(R.drawable.loading_circle_day);
		}

		// Fills transformation with the matrix and alpha for the current time; the returned flag
		// says whether the animation still runs, which decides the repaint at the end.
		if (animation != null) {
			animating = animation.getTransformation(System.currentTimeMillis(), transformation);
		}
		if (loadingCircle != null) {
			// The setting is parsed as an integer; values of 1 or less select the safe-loading
			// caption.
			safeLevel = Integer.valueOf(AppSettings.getInstance().getValue("uc_pref_website_security_hint"));
			paint.setTextSize(view.getResources().getDimension(R.dimen.loading_page_text_size));
			canvas.drawColor(JCoreColors.colors[0]);
			if (isNightMode) {
				paint.setColor(0xFF27313B);
				if (backgroundDrawable != null) {
					backgroundDrawable.setAlpha(0x80);
				}
			} else {
				paint.setColor(0xFF414141);
				if (backgroundDrawable != null) {
					backgroundDrawable.setAlpha(0xFF);
				}
			}
			// Centres horizontally and puts the circle centre a little above mid-height, since
			// ascent is negative: with height 800, margin 20 and ascent -16 the y offset is (800 -
			// 20 - 16) / 2 = 382.
			canvas.translate(width / 2, (height - view.getResources().getDimension(R.dimen.loading_page_text_margin) + paint.ascent()) / 2);

			if (safeLevel <= 1 && backgroundDrawable != null) {
				backgroundDrawable.setBounds(-backgroundDrawable.getIntrinsicWidth() / 2, -backgroundDrawable.getIntrinsicHeight() / 2, backgroundDrawable
						.getIntrinsicWidth() / 2, backgroundDrawable.getIntrinsicHeight() / 2);
				backgroundDrawable.draw(canvas);
			}

			if (animation != null) {
				canvas.save();
				// The animation matrix is applied between save and restore so it does not move the
				// caption drawn afterwards.
				canvas.concat(transformation.getMatrix());
				// Bounds centred on the origin make the rotation act about the circle's centre.
				loadingCircle.setBounds(-loadingCircle.getIntrinsicWidth() / 2, -loadingCircle.getIntrinsicHeight() / 2,
						loadingCircle.getIntrinsicWidth() / 2, loadingCircle.getIntrinsicHeight() / 2);
				if (isNightMode) {
					loadingCircle.setAlpha(0x80);
				} else {
					loadingCircle.setAlpha(0xFF);
				}
				loadingCircle.draw(canvas);
				canvas.restore();

				if (safeLevel <= 1 && overlay != null) {
					canvas.save();
					overlay.setAlpha((int) (255 * transformation.getAlpha()) >> (isNightMode ? 1 : 0));
					overlay.setBounds(-overlay.getIntrinsicWidth() / 2, -overlay.getIntrinsicHeight() / 2, overlay.getIntrinsicWidth() / 2,
							overlay.getIntrinsicHeight() / 2);
					overlay.draw(canvas);
					canvas.restore();
				}
			}

			if (safeLevel <= 1) {
				contentText = view.getResources().getString(R.string.page_safe_loading_page);
			} else {
				contentText = view.getResources().getString(R.string.page_loading_page);
			}

			// Moves left by half the caption width and down past the circle: continuing the
			// example with a 64 px circle, the baseline lands at 382 + 20 + 16 + 32 = 450. These
			// translations are not undone before returning.
			canvas.translate(-paint.measureText(contentText) / 2, view.getResources().getDimension(R.dimen.loading_page_text_margin) - paint.ascent()
					+ loadingCircle.getIntrinsicHeight() / 2);
			canvas.drawText(contentText, 0, 0, paint);
		}
		// A finished or absent animation is dropped so isAnimating turns false; a running one asks
		// for another frame through postInvalidate.
		if (!animating) {
			animation = null;
		} else {
			view.postInvalidate();
		}
	}

	/**
	 * 画失败页面
	 * 
	 * @param canvas
	 */
	public void drawFailure(Canvas canvas) {
		float offsetX;
		int offsetY;
		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextSize(18);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextAlign(Paint.Align.LEFT);
		}

		if (!ActivityBrowser.isNightMode()) {
			paint.setColor(Color.BLACK);
			canvas.drawColor(Color.WHITE);
		} else {
			paint.setColor(0xFF204870);
			canvas.drawColor(0xFF080810);
		}

		// The resource message is used only when no text was passed in or set.
		if (failureText == null) {
			failureText = view.getResources().getString(R.string.page_waiting_failure);
		}

		if (failureText != null) {
			// Centres the text, taking 18 as its height: with a 480 px wide view and 200 px of
			// text, x is 140.
			offsetX = (view.getWidth() - paint.measureText(failureText)) / 2;
			offsetY = (view.getHeight() - 18) / 2;
			canvas.drawText(failureText, offsetX, offsetY, paint);
		}
	}

	/**
	 * 是否正在动画播放中
	 */
	public boolean isAnimating() {
		// True from initAnimation until a frame finds the animation finished or clearAnimation
		// runs.
		return animation != null;
	}

}
