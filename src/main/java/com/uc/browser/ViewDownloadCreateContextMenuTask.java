package com.uc.browser;

import java.util.TimerTask;

class ViewDownloadCreateContextMenuTask extends TimerTask {
	final ViewDownload owner;
	LoadingProgressBar progressBar = null;

	public ViewDownloadCreateContextMenuTask(ViewDownload viewDownload) {
		owner = viewDownload;
	}

	@Override
	public void run() {
		if (null != owner.activity) {
			owner.activity
					.postMessage(4);
		}

		owner.cancelLongPressTimer();
	}
}
