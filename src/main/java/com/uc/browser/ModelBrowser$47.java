/*
 * Turns callbacks from the core settings layer into actions on the owning ModelBrowser. Most
 * methods forward their arguments as a numbered message through sendMessage or
 * sendMessageToHandler, and the browser's handler decides what happens. A few do the work
 * themselves: reading assets through the activity's AssetManager, asking for a media scan,
 * measuring the screen, and redrawing the current page. Alerts are shown and dismissed through
 * runOnUiThread. showDialog's kind picks both the message number and the payload object that is
 * built.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Display;
import android.view.View;

import base.graphics.render.surface.CacheListener;

import com.uc.core.ActionCallback;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ModelBrowser$47 extends SettingsObserver {
	final ModelBrowser browser;
	/**
	 * Starts null; showAlert asks for a dismissal first only when this is non-null.
	 */
	Dialog dialog = null; 
	
	ModelBrowser$47(final ModelBrowser browser) {
		this.browser = browser;
	}
	
	@Override
	public void showAlert(final String title, final String msg) {
		// Both the dismissal and the new alert go through runOnUiThread, and the dismissal is
		// issued first, so the old dialog is handled before the new one is shown.
		if(dialog != null)
			dismissAlert();
		
		browser.activity.runOnUiThread(new ModelBrowser$47$2(this, title, msg));
	}

	@Override
	public void sendSms(final String title, final String msg) {
		browser.sendSms(title, msg);
	}

	@Override
	public void postData(Object msg) {
		browser.sendMessage(11, "ext:" + (String) null);
		browser.sendMessage(63, msg);
	}

	/**
	 * Packs the four strings and the value, as a decimal string, into a five-element array in
	 * argument order and sends it as message 136; for example, value 7 becomes "7" at index 4.
	 */
	@Override
	public void onDownloadFinished(String first, String second, String third, String fourth, int value) {
		String[] details = {first, second, third, fourth, String.valueOf(value)};
		browser.sendMessage(136, details);
	}

	@Override
	public boolean showDialog(final String title, final String msg, final int kind, final Object data, boolean flag) {
		// kind picks the dialog and decides the type of data. It is a String for 0, 4, 5
		// and 7, an ActionCallback for 1 to 3 and a String array for 8; case 6 ignores it. Other
		// values send nothing.
		switch(kind) {
		// Kinds 0, 5 and 7 build the same DownloadDlgData with OK and cancel labels and send
		// message 91; only the int argument (0, 5 or 7) differs.
		case 0:
			browser.sendMessage(91, 0, new ModelBrowser$DownloadDlgData(browser, title, msg, (String) data, browser.activity
					.getResources().getString(com.browser.R.string.dlg_button_ok), browser.activity.getResources().getString(com.browser.R.string.dlg_button_cancle)));
			break;

		case 1:
			ActionCallback actionListener = (ActionCallback) data;
			ModelBrowser$YesOrNoDlgData yesOrNoData = new ModelBrowser$YesOrNoDlgData(title, msg, actionListener);
			browser.sendMessage(96, yesOrNoData);
			break;

		case 2:
			browser.sendMessage(97, new ModelBrowser$YesOrNoDlgData(title, msg, ((ActionCallback) data)));
			break;

		case 3:
			browser.sendMessage(99, new ModelBrowser$YesOrNoDlgData(title, msg, ((ActionCallback) data)));
			break;

		case 4:
			// Kind 4 sends the same message 96 as kind 1, but the callback is a new $47$3 holding
			// data as its path instead of a caller-supplied one.
			browser.sendMessage(96, new ModelBrowser$YesOrNoDlgData(title, msg, new ModelBrowser$47$3(this).setPath((String) data)));
			break;

		case 5:
			ModelBrowser$DownloadDlgData dlgData = new ModelBrowser$DownloadDlgData(browser, title, msg, (String) data, browser.activity
					.getResources().getString(com.browser.R.string.dlg_button_ok), browser.activity.getResources().getString(com.browser.R.string.dlg_button_cancle));
			browser.sendMessage(91, 5, dlgData);
			break;

		case 6:
			browser.sendMessage(96, new ModelBrowser$YesOrNoDlgData(title, msg, new ModelBrowser$47$4(this)));
			break;

		case 7:
			browser.sendMessage(91, 7, new ModelBrowser$DownloadDlgData(browser, title, msg, (String) data, browser.activity
					.getResources().getString(com.browser.R.string.dlg_button_ok), browser.activity.getResources().getString(com.browser.R.string.dlg_button_cancle)));
			break;

		case 8:
			// data[0] becomes the dialog's data string and data[1] is formatted into the heading,
			// so the array needs at least two elements.
			String newVersion[] = (String[]) data;
			StringBuilder sb = new StringBuilder();
			if(msg != null && msg.trim().length() != 0) {
				// Each CRLF becomes a newline followed by an ideographic space (U+3000), which
				// indents every following line.
				sb.append(msg.replaceAll("\r\n", "\n\u3000"));
				if(sb.charAt(sb.length() - 1) == '\u3000')
					sb.deleteCharAt(sb.length() - 1);
				else
					sb.append('\n');
				if(sb.charAt(0) != '\n')
					sb.insert(0, "\n\u3000");
			} else {
				// A null or blank msg leaves only one newline between the heading and the footer.
				sb.append('\n');
			}
			sb.insert(0, String.format(browser.activity.getResources().getString(com.browser.R.string.update_found_new_version), newVersion[1]));
			sb.append(browser.activity.getResources().getString(com.browser.R.string.update_to_new));
			ModelBrowser$DownloadDlgData updateData = new ModelBrowser$DownloadDlgData(browser, title, sb.toString(), newVersion[0], browser.activity
					.getResources().getString(com.browser.R.string.update_to_new_now), browser.activity.getResources().getString(com.browser.R.string.wait_next_time));

			// The update dialog is sent like kind 0, with argument 0, but uses the update-now and
			// wait-next-time button labels.
			browser.sendMessage(91, 0, updateData);

			break;
		}
		// Returns false for every kind, including values that sent nothing.
		return false;
	}

	@Override
	public void notifyStateChanged() {
		// Goes through the singleton rather than the browser field and does nothing when there is
		// no instance.
		if(ModelBrowser.getInstance() != null)
			ModelBrowser.getInstance().sendMessageToHandler(161);
	}

	@Override
	public void onDownloadUrl(String s) {
		browser.handleDownloadUrl(s);
	}

	@Override
	public void onPageUrl(String s) {
		browser.sendMessage(62, s);
	}

	@Override
	public boolean requestOpenUrl(String str) {
		// A null URL is dropped; the result is false either way.
		if(str != null) {
			browser.sendMessage(21, str);
		}
		return false;
	}

	@Override
	public boolean requestOpenInWindow(String str) {
		// Returns true even when there is no multi-window manager and nothing is sent.
		if(browser.multiWindowManager != null) {
			browser.sendMessage(39, 2, str);
		}
		return true;
	}

	@Override
	public void reportFirstUrl(String data) {
		browser.sendMessage(65, data);
	}

	@Override
	public void showMessageBox(String s) {
		browser.sendMessage(98, s);
	}

	@Override
	public byte[] readAsset(String path) {
		byte buffer[] = null;
		// Returns null when the asset cannot be opened or read; the bytes come from
		// AppSettings.readBytes.
		try {
			InputStream is = browser.activity.getAssets().open(path);
			buffer = AppSettings.getInstance().readBytes(is);
		} catch(IOException e) {
		}
		return buffer;
	}

	@Override
	public InputStream openAsset(String path) {
		InputStream is = null;
		try {
			// A null or all-blank path returns null. Otherwise the trimmed path is used, so "
			// a.png " opens "a.png".
			if (null == path || null == (path = path.trim())
					|| 0 == path.length()) {
				return null;
			}
			// With no activity, or on any exception while opening, the result is null.
			if (browser.activity != null) {
				is = browser.activity.getAssets().open(path);
			}
		} catch (Exception e) {
			is = null;
		}
		return is;
	}

	@Override
	public void scanMediaFile(String s) {
		// The broadcast asks the media scanner to index the file at path s.
		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		intent.setData(Uri.fromFile(new File(s)));
		browser.activity.sendBroadcast(intent);
	}

	@Override
	public boolean onProgress(int progress) {
		// Zero and negative values are ignored. At 99 or more, for example 150 after clamping to
		// 100, exiting is cleared and message 64 is sent with 0. The result is always false.
		if(0 < progress) {
			if(progress > 100) {
				progress = 100;
			}
			if(progress >= 99) {
				browser.exiting = false;
				browser.sendMessage(64, Integer.valueOf(0));
			}
		}
		return false;
	}

	@Override
	public void onSelectionChanged(int param) {
		browser.sendMessage(139, Integer.valueOf(param));
	}

	@Override
	public void requestGeoLocation(boolean savePicture, boolean transSSL) {
		// Any failure while creating the manager or making the request is swallowed, so the caller
		// gets no error.
		try {
			GeoLocationManager glm = new GeoLocationManager(browser.activity);
			glm.request(savePicture, transSSL);
		} catch(Exception e) {
		}
	}

	@Override
	public void onNotice(int param, String data) {
		browser.sendMessage(137, param, data);
	}

	@Override
	public void notifyReady() {
		browser.sendMessageToHandler(102);
	}

	@Override
	public void onNoticeUpdate(int param, String data) {
		browser.sendMessage(140, param, data);
	}

	@Override
	public boolean isCameraAvailable() {
		return UcCamera.isAvailable();
	}

	@Override
	public void onRunPending() {
		// If the browser is paused or nothing is pending, the pending flag is cleared so the work
		// is dropped; otherwise the pending work runs now.
		if(browser.pausedFlag || !AppSettings.getInstance().isPending()) {
			AppSettings.getInstance().setPending(false);
		} else {
			AppSettings.getInstance().runPending();
		}
	}

	@Override
	public void postObject(Object param) {
		browser.sendMessage(138, param);
	}

	@Override
	public void saveCDData() {
		// Each call starts a new thread, so the save does not block the caller.
		new ModelBrowser$saveCDDataThread(browser).start();
	}

	@Override
	public void updateState() {
		browser.sendMessageToHandler(165);
	}

	/**
	 * Sends the same message 165 as updateState.
	 */
	@Override
	public void resetState() {
		browser.sendMessageToHandler(165);
	}

	@Override
	public void dismissAlert() {
		browser.activity.runOnUiThread(new ModelBrowser$47$1(this));
	}

	@Override
	public boolean openNewWindow() {
		// Message 52 is sent only while the multi-window manager is active; the result is always
		// false.
		if(browser.getMultiWindowManager().isActive()) {
			browser.sendMessageToHandler(52);
		}
		return false;
	}

	@Override
	public boolean invalidatePage() {
		if(browser.currentView != null) {
			// Compares exact classes, so a subclass of ViewMainpage or WebViewJUC is not redrawn.
			// postInvalidate lets this run off the UI thread.
			if(browser.currentView.getClass() == ViewMainpage.class) {
				WebViewJUC wv = ((ViewMainpage) browser.currentView).getWebView();
				if(wv != null) {
					wv.postInvalidate();
				}
			} else if(browser.currentView.getClass() == WebViewJUC.class) {
				((WebViewJUC) browser.currentView).postInvalidate();
			}
		}
		return false;
	}

	@Override
	public int getScreenWidth() {
		// Returns 0 when there is no activity.
		int width = 0;
		if(browser.activity != null) {
			// Example: on a 480x800 portrait screen turned to landscape, the display reports
			// 800x480 and the height, 480, is returned.
			Display display = browser.activity.getWindowManager().getDefaultDisplay();

			width = display.getWidth();
			// in landscape the display's height is the portrait width
			if(Configuration.ORIENTATION_LANDSCAPE == browser.activity.getResources().getConfiguration().orientation) {
				width = display.getHeight();
			}
		}
		return width;
	}

	@Override
	public int getScreenHeight() {
		int height = 0;
		if(browser.activity != null) {
			Display display = browser.activity.getWindowManager().getDefaultDisplay();

			height = display.getHeight();
			// in landscape the display's width is the portrait height
			if(Configuration.ORIENTATION_LANDSCAPE == browser.activity.getResources().getConfiguration().orientation) {
				height = display.getWidth();
			}
		}
		return height;
	}

	@Override
	public boolean isDriftEditVisible() {
		// A missing edit text counts as hidden.
		return browser.driftEditText == null ? false : browser.driftEditText.getVisibility() == View.VISIBLE ;
	}

	@Override
	public CacheListener[] getNaviIcons() {
		// Builds a new array of four icons on each call, in a fixed order.
		return new CacheListener[] {
				CacheListener.fromResource(browser.activity.getResources(), com.browser.R.drawable.navi_3guc),
				CacheListener.fromResource(browser.activity.getResources(), com.browser.R.drawable.navi_sina),
				CacheListener.fromResource(browser.activity.getResources(), com.browser.R.drawable.navi_uzone),
				CacheListener.fromResource(browser.activity.getResources(), com.browser.R.drawable.navi_bibei) };
	}

	@Override
	public void onRequestRemove() {
		browser.sendMessageToHandler(141);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void sendEmptyNotice() {
		browser.sendMessage(142, null);
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		// Forwards the URL as message 11 and returns false.
		browser.sendMessage(11, url);
		return false;
	}

	@Override
	public void onRequestClose() {
		browser.sendMessageToHandler(131);
	}
}
