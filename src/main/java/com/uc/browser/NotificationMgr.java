/*
 * Shows download progress and completion in the system notification bar and keeps each shown
 * Notification in a map keyed by download id. updateProgress builds or updates a progress layout
 * and posts it on a background task. markComplete swaps in a completed layout with the finish time
 * and posts it directly, but only for ids already in the map, so it needs an earlier
 * updateProgress. cancel and cancelAll drop entries from both the system and the map, and errors
 * from the notification service are caught and ignored.
 */
package com.uc.browser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.HashMap;

public class NotificationMgr {

	private Context context;
	/**
	 * Package-visible so that updateDownloadProgress can post through it.
	 */
	NotificationManager notificationManager;
	private PendingIntent contentIntent;
	/**
	 * One Notification per download id, with ids boxed as Integer keys.
	 */
	private HashMap notifications = new HashMap();

	public NotificationMgr(Context context, PendingIntent contentIntent) {
		this.context = context;
		this.contentIntent = contentIntent;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Calendar.HOUR runs 0-11, so hour 0 is shown as 12, and minutes take two digits. For example,
	 * 12:05 PM gives "12:05 PM".
	 */
	private String formatCompleteTime() {
		StringBuilder time = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR);
		if (hour == 0) {
			hour = 12;
		}
		int minute = cal.get(Calendar.MINUTE);
		// The AM and PM branches differ only in the suffix. The hour is not padded, so 9:07 AM
		// gives "9:07 AM".
		int ampm = cal.get(Calendar.AM_PM);
		if (ampm == Calendar.AM) {
			time.append(hour).append(minute < 10 ? ":0" : ":").append(minute).append(" ");
			time.append("AM");
		} else {
			time.append(hour).append(minute < 10 ? ":0" : ":").append(minute).append(" ");
			time.append("PM");
		}
		return time.toString();
	}

	/**
	 * For example, percent 40 sets the bar to 40 of 100 and the text to "40%". An existing
	 * progress notification keeps its RemoteViews, which receive the new values before the
	 * notification is posted again.
	 */
	public void updateProgress(int id, String fileName, int percent) {
		Notification downloadNotification = (Notification) notifications.get(id);
		// A new notification is built when none exists or the stored one uses another layout, such
		// as the completed layout set by markComplete. It starts at the given percent.
		if (downloadNotification == null || (downloadNotification != null
				&& downloadNotification.contentView.getLayoutId() != com.browser.R.layout.downlaod_sys_notification)) {
			downloadNotification = new Notification();
			downloadNotification.icon = android.R.drawable.stat_sys_download;
			RemoteViews contentView = new RemoteViews(context.getPackageName(), com.browser.R.layout.downlaod_sys_notification);
			contentView.setTextViewText(com.browser.R.id.downloadTaskName, fileName);
			contentView.setProgressBar(com.browser.R.id.downloadProgressBar, 100, percent, false);
			contentView.setTextViewText(com.browser.R.id.downloadProgressText, "" + percent + "%");
			downloadNotification.contentView = contentView;
			downloadNotification.contentIntent = contentIntent;
			new NotificationMgr$updateDownloadProgress(this, id, downloadNotification)
					.execute(new Void[0]);
			// Removing first replaces any completed notification stored under the same id.
			notifications.remove(id);
			notifications.put(id, downloadNotification);
		} else {
			downloadNotification.contentView.setTextViewText(
					com.browser.R.id.downloadProgressText, "" + percent + "%");
			downloadNotification.contentView.setProgressBar(
					com.browser.R.id.downloadProgressBar, 100, percent, false);
		}	
		// The post runs on an AsyncTask, so the calling thread does not wait on the notification
		// service.
		try {
			if(notifications.containsKey(id)){
				new NotificationMgr$updateDownloadProgress(this, id,
						downloadNotification).execute(new Void[0]);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The map entry is dropped even when the system cancel throws.
	 */
	public void cancel(int id) {
		try {
			notificationManager.cancel(id);
		} catch (Throwable e) {
		}
		notifications.remove(id);
	}

	/**
	 * Runs notify on the calling thread. For an id not in the map, the notification is null and
	 * nothing is posted.
	 */
	public void markComplete(int id, String fileName) {
		Notification downloadNotification = (Notification) notifications.get(id);
		if (downloadNotification != null) {
			downloadNotification.icon = android.R.drawable.stat_sys_download_done;
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					com.browser.R.layout.downlaod_sys_notification_complete);
			contentView.setTextViewText(com.browser.R.id.downloadTaskName, fileName);
			downloadNotification.contentView = contentView;
			contentView.setTextViewText(com.browser.R.id.completeTimeText,
					formatCompleteTime());
		}
		try {
			if (notifications.containsKey(id)) {
				notificationManager.notify(id, downloadNotification);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Both steps share one try block, so if cancelAll throws, the map is not cleared.
	 */
	public void cancelAll() {
		try {
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
			notifications.clear();
		} catch (Exception e) {
		}
	}
}
