/*
 * Runs the loading view's messages: a tick advances the dots, which queues the next tick, and
 * set-text shows msg.obj's string, so obj must not be null.
 */
package com.uc.browser;

import android.os.Handler;
import android.os.Message;

class ViewInitialLoadingHandler extends Handler {
	final ViewInitialLoading owner;
	
	ViewInitialLoadingHandler(ViewInitialLoading viewInitialLoading) {
		owner = viewInitialLoading;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case ViewInitialLoading.MSG_TICK :
				owner.nextDot();
				break;
			case ViewInitialLoading.MSG_SET_TEXT :
				owner.setText(msg.obj.toString());
				break;
		}
	}
}
