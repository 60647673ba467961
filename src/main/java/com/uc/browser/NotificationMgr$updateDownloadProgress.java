/*
 * Posts one notification under its id on an AsyncTask background thread, through the owning
 * NotificationMgr's NotificationManager. Any Throwable from the post is caught and dropped.
 * doInBackground only forwards to notifyInBackground.
 */
package com.uc.browser;

import android.app.Notification;
import android.os.AsyncTask;

class NotificationMgr$updateDownloadProgress extends AsyncTask {

	final NotificationMgr manager;
	private Notification notification;
	private int id;

	public NotificationMgr$updateDownloadProgress(
			NotificationMgr notificationmgr, int id, Notification notification) {
		super();
		this.manager = notificationmgr;
		this.id = id;
		this.notification = notification;
	}

	protected Void notifyInBackground(Void params[]) {
		try {
			manager.notificationManager.notify(id, notification);
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object params[]) {
		return notifyInBackground((Void[]) params);
	}
}
