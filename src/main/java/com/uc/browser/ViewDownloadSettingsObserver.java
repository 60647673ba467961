/*
 * Turns DownloadCore callbacks into messages. UI matters go to the owner's ActivityDownload
 * through postMessage or postMessageWithData, and browser matters go to the ModelBrowser singleton
 * with numeric message codes. The ModelBrowser calls are skipped when no instance exists. Several
 * activity calls assume the view's activity is already set. It also shares the dispatchEnabled and
 * active flags with the view.
 */
package com.uc.browser;

import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;

import java.io.InputStream;

class ViewDownloadSettingsObserver extends SettingsObserver {
	final ViewDownload owner;
	
	ViewDownloadSettingsObserver(ViewDownload viewDownload) {
		owner = viewDownload;
	}

	@Override
	public SettingsObserver getChildObserver() {
		SettingsObserver callback = null;
		ModelBrowser browser = ModelBrowser.getInstance();

		if (null != browser) {
			callback = browser.getEventListener();
		}

		return callback;
	}

	@Override
	public InputStream openAsset(String uri) {
		return (ModelBrowser.getInstance() != null ? ModelBrowser.getInstance()
				.openAssetStream(uri) : null);

	}

	@Override
	public boolean invalidatePage() {
		if (null != owner.activity && owner.activity.isForeground()) {
			owner.postInvalidate();
		}

		return false;
	}

	@Override
	public void onSpaceNotEnough() {
		owner.activity.postMessageWithData(ActivityDownload.MSG_SPACE_NOT_ENOUGH, null);
	}

	@Override
	public boolean onActiveChanged(boolean active) {
		owner.dispatchEnabled = active;

		if (!owner.dispatchEnabled) {
			owner.active = false;
		}

		return false;
	}

	@Override
	public void notifyStateChanged() {
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().sendMessageToHandler(
					161);
		}
	}

	@Override
	public void onRequestRemove() {
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().sendMessageToHandler(
					141);
		}
	}

	@Override
	public void onSelectionChanged(int id) {
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().sendMessage(139,
					Integer.valueOf(id));
		}
	}

	@Override
	public boolean onItemClicked(int itemIndex) {
		if (null != owner.downloadAdapter && owner.active) {
			if (null != owner.activity) {
				owner.activity
						.postMessageWithData(
								ActivityDownload.MSG_OPERATE_TASK,
								Integer.valueOf(itemIndex));
			}
		}

		return false;
	}

	@Override
	public void onNoop() {
	}

	@Override
	public void showMessageBox(String text) {
		if (owner.activity != null) {
			owner.activity
					.postMessageWithData(
							ActivityDownload.MSG_SHOW_TOAST,
							text);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		boolean result = false;

		// When another window can be opened, the url goes to the browser, the activity finishes with
		// settings persisted, and true is returned. Otherwise the activity is notified and false
		// is returned.
		if (ModelBrowser.getInstance() != null
				&& ModelBrowser.getInstance()
						.getMultiWindowManager().canAddWindow()) {
			ModelBrowser.getInstance().sendMessage(
					39, 1, url);
			owner.activity.setNeedDestroy(true);
			owner.activity.finish();

			AppSettings.save();

			result = true;
		} else {
			owner.activity
					.postMessageWithData(
							ActivityDownload.MSG_MAX_WINDOWS,
							null);
		}

		return result;
	}

	
	@Override
	public void onDownloadFinished(String url, String status, String filesize, String fileName, int taskId) {
		if (ModelBrowser.getInstance() != null) {
			String[] arr = new String[5];
			arr[0] = url;
			arr[1] = status;
			arr[2] = filesize;
			arr[3] = fileName;
			arr[4] = String.valueOf(taskId);

			ModelBrowser.getInstance()
					.sendMessage(
							136,
							arr);
		}
	}

	@Override
	public void postObject(Object obj) {
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().sendMessage(
					138,
					obj);
		}
	}

	@Override
	public void scanMediaFile(String path) {
		owner.activity.postMessageWithData(ActivityDownload.MSG_SCAN_MEDIA, path);
	}

	@Override
	public void onNotice(int type, String text) {
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().sendMessage(
					137, type,
					text);
		}
	}

	@Override
	public void onNoticeUpdate(int type, String text) {
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().sendMessage(
					140, type,
					text);
		}
	}

	@Override
	public void onUpdateControls() {
		owner.activity.postMessage(ActivityDownload.MSG_UPDATE_CONTROLS);
	}
}
