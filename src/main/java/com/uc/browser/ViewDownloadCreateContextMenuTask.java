package com.uc.browser;

import java.util.Timer;
import java.util.TimerTask;

class ViewDownloadCreateContextMenuTask extends TimerTask {
	final ViewDownload owner;
	/**
	 * The timer this task was scheduled on, taken on the UI thread when startLongPressTimer makes
	 * it. Only this timer is cancelled from the timer thread, so a newer gesture's timer and the
	 * view's field, which the UI thread alone sets, are left alone.
	 */
	private final Timer timer;

	public ViewDownloadCreateContextMenuTask(ViewDownload viewDownload) {
		owner = viewDownload;
		timer = viewDownload.longPressTimer;
	}

	@Override
	public void run() {
		if (null != owner.activity) {
			owner.activity
					.postMessage(ActivityDownload.MSG_SHOW_CONTEXT_MENU);
		}

		timer.cancel();
	}
}
