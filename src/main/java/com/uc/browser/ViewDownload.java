/*
 * Shows the download task list as a custom view that hands drawing, keys and touches to a
 * DownloadCore. initView takes the DownloadManager from AppSettings and creates the core through
 * it, with a ViewDownloadSettingsObserver as the callback. It then registers icons, a label and
 * colours on the manager and picks a column count. The core is static, so every instance shares
 * the one created last. Frames are drawn into an offscreen buffer and then copied to the canvas. A
 * touch-down starts a 500 ms timer whose task posts the context-menu message; lifting the finger
 * or moving more than 20 px cancels it.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import base.graphics.render.surface.CacheListener;
import base.graphics.render.surface.DrawSurface;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.DownloadCore;
import com.uc.core.SettingsObserver;
import com.uc.jcore.download.DownloadManager;
import com.uc.theme.ThemeManager;

import java.util.Timer;

public class ViewDownload extends View {
	ActivityDownload activity = null;
	/**
	 * Static, so isReady, getSelectedId and setSelectedId see whichever core the latest successful
	 * initView created; null reads as not ready and as no selection (-1).
	 */
	public static DownloadCore downloadCore = null;
	DownloadManager downloadAdapter;
	/**
	 * Written by the observer's onActiveChanged. onDraw copies it into active, which onItemClicked
	 * checks before posting an operate-task message.
	 */
	boolean dispatchEnabled = true;
	boolean active = true;

	private DrawSurface drawCanvas;
	private CacheListener offscreenBuffer;
	private int viewWidth;
	private int viewHeight;
	private boolean touchEnabled = true;
	public Timer longPressTimer = null;
	/**
	 * -1 on both axes means no gesture is in progress; ACTION_DOWN records the point and ACTION_UP
	 * resets it.
	 */
	private int touchDownX = -1;
	private int touchDownY = -1;
	/**
	 * Field initialisers run before the constructor body, so the observer already exists when
	 * initView passes it to createCore.
	 */
	private SettingsObserver callback = new ViewDownloadSettingsObserver(this);
	/**
	 * Set by onSizeChanged and never cleared in this class, so every later onDraw calls
	 * requestLayout.
	 */
	private boolean needsLayout = false;

	public ViewDownload(Context context, int width, int height) {
		super(context);

		initView(context, width, height);
	}

	public boolean isReady() {
		return downloadCore == null ? false : downloadCore.isReady();
	}

	public void reset() {
		if (downloadCore != null) {
			downloadCore.reset();
		}
	}

	public short getSelectedId() {
		return downloadCore != null ? downloadCore.getSelectedId() : -1;
	}

	/**
	 * Returns at once when AppSettings has no manager, leaving downloadCore and activity as they
	 * were. Most other methods call downloadAdapter directly, so they rely on this having found a
	 * manager. A size is kept only when both values are positive; initView(ctx, 0, 480) leaves
	 * viewWidth at its previous value, which is 0 on the first call.
	 */
	protected void initView(Context context, int width, int height) {
		downloadAdapter = AppSettings.getInstance().getDownloadTaskManager();

		if (null == downloadAdapter) {
			return;
		} else {
			ThemeManager tm = ThemeManager.getInstance();

			if (0 < width && 0 < height) {
				viewWidth = width;
				viewHeight = height;
			}

			AppSettings.getInstance().getDownloadTaskManager()
					.setSize(viewWidth, viewHeight);

			// The core is created with the callback and then given the same callback again through
			// setCallback.
			downloadCore = downloadAdapter.createCore(callback);
			downloadCore.setCallback(callback);

			downloadAdapter.clearItems();

			// Each call binds a numbered slot on the manager to a drawable, or, for slot 5, to a
			// theme string.
			downloadAdapter.setIcon(0, getResources(), R.drawable.fileicon_exe);
			downloadAdapter.setIcon(1, getResources(),R.drawable.fileicon_default);
			downloadAdapter.setIcon(3, getResources(),R.drawable.fileicon_audio);
			downloadAdapter.setLabel(5,tm.getString(10013));
			downloadAdapter.setIcon(6,getResources(), 10080);
			downloadAdapter.setIcon(7,getResources(), 10081);
			downloadAdapter.setIcon(8,getResources(), 10062);
			downloadAdapter.setIcon(11, getResources(), 10014);
			downloadAdapter.setIcon(12,getResources(), 10063);
			downloadAdapter.setIcon(13,getResources(), R.drawable.safe_not_scan);
			downloadAdapter.setIcon(14,getResources(), R.drawable.safe_scanning);
			downloadAdapter.setIcon(15,getResources(), R.drawable.safe_safe);
			downloadAdapter.setIcon(16,getResources(), R.drawable.safe_no_info);
			downloadAdapter.setIcon(17,getResources(), R.drawable.safe_malware);
			downloadAdapter.setIcon(18,getResources(), R.drawable.download_waiting);
			downloadAdapter.setIcon(19,getResources(), R.drawable.download_downloading);
			downloadAdapter.setIcon(20,getResources(), R.drawable.download_paused);
			downloadAdapter.setIcon(21,getResources(), R.drawable.download_error);

			downloadAdapter.setColor(0,
					tm.getColor(15));
			downloadAdapter.setColor(1,
					tm.getColor(16));

			// The context must be an ActivityDownload, or this cast throws. When no manager is
			// found, activity stays null, and the observer's null checks on activity cover that
			// case.
			activity = (ActivityDownload) context;

			updateColumns();
		}
	}

	public void setSelectedId(short pos) {
		if (downloadCore != null) {
			downloadCore.setSelectedId(pos);
		}
	}

	public void setFileNames(String[] fileNames) {
		downloadAdapter.addTask(fileNames);
	}

	/**
	 * Fires 500 ms after touch-down. The task cancels its own timer, so under normal flow the
	 * repeat period never triggers a second run; the next touch-down or release clears the field.
	 */
	public void startLongPressTimer() {
		// A timer already present is left running. onTouchEvent cancels the old timer before
		// calling this, so each touch-down gets a fresh one.
		if (longPressTimer == null) {
			// The field must be set before the task is built, because the task's constructor reads
			// longPressTimer to learn which timer it should cancel.
			longPressTimer = new Timer();
			if (longPressTimer != null) {
				longPressTimer.schedule(
						new ViewDownloadCreateContextMenuTask(this), 500, 500);
			}
		}
	}

	public void cancelLongPressTimer() {
		if (longPressTimer != null) {
			longPressTimer.cancel();
		}

		// Clearing the field lets the next startLongPressTimer create a new timer.
		longPressTimer = null;
	}

	public void releaseBuffers() {
		// With the buffer null, the next onDraw creates a new one.
		drawCanvas = null;
		offscreenBuffer = null;
	}

	public void clearSelection() {
		downloadAdapter.clearSelection();
	}

	public boolean isSelectedResumable() {
		// Reports resumable when no manager exists.
		return downloadAdapter != null ? downloadAdapter.isSelectedResumable() : true;
	}

	public void pauseSelected() {
		downloadAdapter.pauseSelected();
	}

	public void resumeSelected() {
		downloadAdapter.resumeSelected();
	}

	public void restartSelected() {
		downloadAdapter.restartSelected();
	}

	public void refresh() {
		if (downloadAdapter != null) {
			downloadAdapter.refresh();
		}
	}

	public byte getSelectedTaskState() {
		return (byte) downloadAdapter.getSelectedTaskState();
	}

	public byte getSelectedRestartable() {
		return downloadAdapter.getSelectedRestartable();
	}

	public void requestRemove() {
		callback.onRequestRemove();
	}

	public short getPendingAction() {
		return downloadAdapter.getSelectedId();
	}

	/**
	 * The pending action is the manager's selected id. -1 means nothing is selected, and no
	 * selection message is sent.
	 */
	public void dispatchPendingAction() {
		short id = getPendingAction();

		if (id != -1) {
			callback.onSelectionChanged(id);
		}
	}

	/**
	 * Uses two columns when the view width minus 20 is greater than the browser height. For a
	 * width of 800 and a height of 480, 780 > 480 gives 2 columns; for 480 wide and 800 high it
	 * gives 1. Before layout, getWidth() is 0, so the threshold is -20 and one column is used. The
	 * id read before setColumns is applied again afterwards.
	 */
	public void updateColumns() {
		if (null != downloadCore) {
			short id = getSelectedId();
			int cols = 1;
			int threshold = getWidth() - 20;

			if (threshold > ModelBrowser.getInstance().getBrowserHeight()) {
				cols = 2;
			}

			downloadCore.setColumns(cols);

			setSelectedId(id);
		}
	}

	public void setSize(int width, int height) {
		if (0 < width && 0 < height) {
			viewWidth = width;
			viewHeight = height;
		}

		// The core receives the raw values even when they are not positive, although the stored
		// size keeps its previous values in that case.
		if (downloadCore != null) {
			downloadCore.setSize(width, height);
		}

		AppSettings.setScreenWidth(width);
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setSortAscending(boolean ascending) {
		downloadAdapter.setSortAscending(ascending);
	}

	public void deleteSelected(boolean alsoFile) {
		downloadAdapter.deleteSelected(alsoFile);
	}

	public void setCompact(boolean dense) {
		downloadAdapter.setCompact(dense);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (needsLayout) {
				requestLayout();
			}

			// A new buffer is made only when there is none or the height differs, so a change of
			// width alone keeps the old buffer.
			if (offscreenBuffer == null
					|| offscreenBuffer.getHeight() != getHeight()) {
				offscreenBuffer = CacheListener.create(getWidth(), getHeight(),
						canvas);
			}

			drawCanvas = offscreenBuffer.getSurface();
			// save and restore bracket the core's drawing, so any canvas state it changes does not
			// carry into the next frame on the reused buffer.
			drawCanvas.save();
			downloadCore.draw(drawCanvas, viewWidth, viewHeight, false,
					false);

			// This is the only place active becomes true again, and only while dispatch is
			// enabled.
			if (dispatchEnabled) {
				active = true;
			}

			drawCanvas.restore();
			canvas.drawBitmap(offscreenBuffer.getBitmap(), 0, 0, null);
		} catch (Exception e) {
			// This frame stays blank; errors such as running out of memory are not caught here.
			Log.w("ViewDownload", "drawing the download list failed", e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The centre key posts an operate-task message with the core's current index; every other
		// key goes to the core. Returning true consumes all keys.
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode && activity != null) {
			activity.postMessageWithData(
					ActivityDownload.MSG_OPERATE_TASK,
					Integer.valueOf(downloadCore.getCurrentIndex()));
		} else {
			downloadCore.onKey(keyCode, event);
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		downloadCore.onKeyReleased(keyCode, event);

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// setSize runs first so the core has its new size before updateColumns changes the column
		// count.
		setSize(w, h);
		updateColumns();

		needsLayout = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// On release: stop the long-press timer, ask the activity to refresh, and mark that no
		// gesture is in progress.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			cancelLongPressTimer();

			if (activity != null) {
				activity.postMessage(ActivityDownload.MSG_REFRESH);
			}

			touchDownX = -1;
			touchDownY = -1;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			cancelLongPressTimer();
			startLongPressTimer();
			touchEnabled = true;
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
		} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
			// moving too far from the touch-down point cancels the long press
			if (Math.abs(touchDownX - (int) event.getX()) > 20
					|| Math.abs(touchDownY - (int) event.getY()) > 20) {
				cancelLongPressTimer();
			}
		}

		// Touch-down always reaches the core; moves and the release reach it only while
		// touchEnabled. After setTouchEnabled(false), the rest of the gesture is ignored until the
		// next touch-down.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				|| (MotionEvent.ACTION_MOVE == event.getAction() && touchEnabled)
				|| (MotionEvent.ACTION_UP == event.getAction() && touchEnabled)) {
			if (downloadCore != null) {
				downloadCore.onTouch(event);
			}
		}

		// Re-enabled after the release has been handled, so a disabled gesture cannot carry into
		// the next one.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			touchEnabled = true;
		}

		return true;
	}
}
