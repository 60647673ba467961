/*
 * Full-screen loading panel with an animated row of six dots, fading status text and three
 * buttons. A Handler drives the dots: startAnimation calls nextDot, which queues a MSG_TICK 150 ms
 * ahead, and each tick calls nextDot again. stopAnimation removes queued ticks to end the loop.
 * Other code sends status text through postMessage as MSG_SET_TEXT, which the same handler shows
 * through the TextSwitcher. destroy stops the loop and drops the switcher and dot list, so late
 * messages do nothing.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.browser.R;

import java.util.ArrayList;
import java.util.List;

public class ViewInitialLoading extends RelativeLayout
		implements
			ViewSwitcher.ViewFactory {
	/**
	 * Set by casting the constructor's context, which must be an ActivityInitial.
	 */
	ActivityInitial activity = null;
	public final static int MSG_TICK = 1;
	public final static int MSG_SET_TEXT = 2;

	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private ImageView dot4;
	private ImageView dot5;
	private ImageView dot6;
	/**
	 * Starts at -1 so the first nextDot lands on dot 0.
	 */
	private int currentDot;
	private List dots;
	private TextSwitcher textSwitcher;
	TextView websiteText;
	TextView cancelButton;
	private Drawable dotDrawable1;
	private Drawable dotDrawable2;
	private Drawable dotDrawable3;
	TextView mainPageButton;
	TextView backButton;

	public ViewInitialLoading(Context context) {
		super(context);

		activity = (ActivityInitial) context;

		LayoutInflater.from(context).inflate(R.layout.initial_loading, this);

		// If loading throws, the drawable stays null and the main layout is given no background.
		Drawable backgroundDrawable = null;
		try {
			backgroundDrawable = context.getResources().getDrawable(
					R.drawable.ucbackground);
		} catch (Exception e) {
			;
		}
		RelativeLayout mainLayout = (RelativeLayout) this
				.findViewById(R.id.initial_main);
		mainLayout.setBackgroundDrawable(backgroundDrawable);

		HightQualityImageView ucMascot = (HightQualityImageView) findViewById(R.id.ucmascot);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Asks for 32-bit ARGB decoding of the mascot bitmap.
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		ucMascot.bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ucmascot, opt);

		// Loading init
		currentDot = -1;
		dots = new ArrayList();
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.initial_dotset);
		// One LayoutParams instance is shared by all six dots, which gives each the same left
		// margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) context.getResources().getDimension(
				R.dimen.dot_padding);
		dot1 = (ImageView) findViewById(R.id.initial_loading_1);
		dot2 = (ImageView) findViewById(R.id.initial_loading_2);
		dot3 = (ImageView) findViewById(R.id.initial_loading_3);
		dot4 = (ImageView) findViewById(R.id.initial_loading_4);
		dot5 = (ImageView) findViewById(R.id.initial_loading_5);
		dot6 = (ImageView) findViewById(R.id.initial_loading_6);

		dots.add(dot1);
		dots.add(dot2);
		dots.add(dot3);
		dots.add(dot4);
		dots.add(dot5);
		dots.add(dot6);

		for (int i = 0; i < dots.size(); ++i) {
			((ImageView) dots.get(i)).setLayoutParams(lp);
		}
		// load drawable for dot
		try {
			dotDrawable1 = context.getResources().getDrawable(
					R.drawable.initdot1);
			dotDrawable2 = context.getResources().getDrawable(
					R.drawable.initdot2);
			dotDrawable3 = context.getResources().getDrawable(
					R.drawable.initdot3);
		} catch (Exception e) {
			;
		}

		textSwitcher = (TextSwitcher) findViewById(R.id.initial_loading_text);
		websiteText = (TextView) findViewById(R.id.initial_website);
		websiteText.setTextSize(context.getResources().getDimension(
				R.dimen.website_textsize));
		cancelButton = (TextView) findViewById(R.id.fresh_cancel);
		LayoutParams layoutParams = (LayoutParams) cancelButton
				.getLayoutParams();
		layoutParams.topMargin = (int) context.getResources().getDimension(
				R.dimen.fresh_us_data_btn_margintop);
		cancelButton.setLayoutParams(layoutParams);
		cancelButton.setTextSize(context.getResources().getDimension(
				R.dimen.loading_text_size));
		// clickListener is a field initialiser, so it is already set when the constructor body
		// reaches this line.
		cancelButton.setOnClickListener(this.clickListener);

		mainPageButton = (TextView) findViewById(R.id.goto_mainpage);
		layoutParams = (LayoutParams) mainPageButton.getLayoutParams();
		layoutParams.topMargin = (int) context.getResources().getDimension(
				R.dimen.fresh_us_data_btn_margintop);
		mainPageButton.setLayoutParams(layoutParams);
		mainPageButton.setTextSize(context.getResources().getDimension(
				R.dimen.loading_text_size));
		mainPageButton.setOnClickListener(this.clickListener);

		backButton = (TextView) findViewById(R.id.fresh_back);
		layoutParams = (LayoutParams) backButton.getLayoutParams();
		layoutParams.topMargin = (int) context.getResources().getDimension(
				R.dimen.fresh_us_data_btn_margintop);
		backButton.setLayoutParams(layoutParams);
		backButton.setTextSize(context.getResources().getDimension(
				R.dimen.loading_text_size));
		backButton.setOnClickListener(this.clickListener);

		Animation in = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_out);

		textSwitcher.setInAnimation(in);
		textSwitcher.setOutAnimation(out);
		textSwitcher.setFactory(this);
	}

	public void onStop() {
	}

	public void startAnimation() {
		nextDot();
	}

	public void stopAnimation() {
		mHandler.removeMessages(MSG_TICK);
	}

	/**
	 * The dot at the new index gets drawable 3, the one before it drawable 2, and the one two back
	 * drawable 1. Going from 2 to 3 therefore paints dot 3, dot 2 and dot 1 in turn. Wrapping from
	 * 5 to 0 paints dot 0 and resets dots 1 to 5 to drawable 1. Each call queues the next tick, so
	 * one full cycle takes 6 × 150 = 900 ms.
	 */
	public void nextDot() {
		currentDot = (currentDot + 1) % 6;
		((ImageView) dots.get(currentDot)).setBackgroundDrawable(dotDrawable3);
		if (currentDot == 0) {
			for (int i = currentDot + 1; i < 6; ++i)
				((ImageView) dots.get(i)).setBackgroundDrawable(dotDrawable1);
		}
		if (currentDot >= 1) {
			((ImageView) dots.get(currentDot - 1))
					.setBackgroundDrawable(dotDrawable2);
		}
		if (currentDot >= 2) {
			((ImageView) dots.get(currentDot - 2))
					.setBackgroundDrawable(dotDrawable1);
		}
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TICK), 150);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		t.setTextSize(getContext().getResources().getDimension(
				R.dimen.loading_text_size));
		t.setTextColor(0xFFCDEDFD);
		return t;
	}

	/**
	 * Shows nothing once destroy has dropped the switcher, as a queued MSG_SET_TEXT may arrive later.
	 */
	public void setText(String str) {
		if (textSwitcher != null) {
			textSwitcher.setText(str);
		}
	}

	/**
	 * Hides the website line and shows the cancel button.
	 */
	public void setRefreshMode() {
		if (websiteText != null) {
			websiteText.setVisibility(View.GONE);
		}

		if (cancelButton != null) {
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps cancel for the main-page and back buttons and stops the dot loop.
	 */
	public void showComplete() {
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}

		if (mainPageButton != null) {
			mainPageButton.setVisibility(View.VISIBLE);
		}

		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
		}

		stopAnimation();
	}

	public void showError() {
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener clickListener = new ViewInitialLoadingClickListener(this);

	/**
	 * sendMessage targets mHandler, so the message is handled on the thread whose looper the
	 * handler was created with, which is the one that built this view.
	 */
	public void postMessage(int what, Object obj) {
		mHandler.sendMessage(Message.obtain(null, what, obj));
	}

	private Handler mHandler = new ViewInitialLoadingHandler(this);

	/**
	 * Ticks are removed first, so no nextDot runs after dots is set to null.
	 */
	public void destroy() {
		stopAnimation();

		textSwitcher = null;

		removeAllViews();

		dots = null;
	}
}
