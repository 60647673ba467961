/*
 * Keeps the browser's open page windows and decides which one is current. Two vectors hold the
 * same windows. windows keeps them in display order and is used for indexes. recentWindows keeps
 * them in selection order, and selecting a window moves it to the end. Most creation and closing
 * paths update both lists and switch the current window through setCurrentWindow, which
 * deactivates the old window before activating the new one. They then post numbered messages to
 * the ModelBrowser singleton when it exists. addWindow and createWindowFromMessage check the
 * MAX_WINDOW_COUNT limit through canAddWindow.
 */
package com.uc.browser;

import android.os.Message;
import android.webkit.WebView;

import base.common.state.StateSlots;

import java.util.Iterator;
import java.util.Vector;

public class MultiWindowManager {
	/**
	 * Upper bound on open windows. canAddWindow allows a new one only while fewer than 15 exist,
	 * and MultiWindowViewEx disables its new-window button at this count.
	 */
	static final int MAX_WINDOW_COUNT = 15;
	private static final String LOGTAG = "MULTI_WINDOW";

	/**
	 * Open windows in display order. The indexes taken by getWindow, closeWindow, selectWindow and
	 * removeWindow refer to this vector.
	 */
	private Vector windows = new Vector();
	/**
	 * The same windows ordered by selection, oldest first. trimWindowCache reads entry 0 as the
	 * window selected longest ago.
	 */
	private Vector recentWindows = new Vector();

	private ActivityBrowser activityBrowser;
	private WindowUCWeb currentWindow;

	/**
	 * A null window is ignored and leaves the current one unchanged. Passing the current window
	 * again deactivates it and then reactivates it.
	 */
	private void setCurrentWindow(WindowUCWeb window, boolean animate) {
		if (window == null)
			return;

		if (currentWindow != null)
			currentWindow.deactivate();

		this.currentWindow = window;

		this.currentWindow.activate();
	}

	private void destroyWindow(WindowUCWeb window) {
		window.destroy();
	}

	/**
	 * The two state slots are set before the current window resumes. With no current window,
	 * neither slot is touched.
	 */
	void onResume() {
		if (currentWindow != null) {
			StateSlots.setSlot(0, StateSlots.primaryResumeValue);
			StateSlots.setSlot(1, StateSlots.secondaryResumeValue);
			currentWindow.onResume();
		}
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().reportBrowseMode();
			ModelBrowser.getInstance().showReadModeEntrance(true, false);
		}
	}

	void onPause() {
		if (currentWindow != null) {
			currentWindow.onPause();
		}
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().showReadModeEntrance(false, false);
		}
	}

	boolean isActive() {
		return currentWindow != null ? currentWindow.isActive() : false;
	}

	/**
	 * Creates a window to serve a page request carried by message, whose obj must be a
	 * WebView.WebViewTransport. The new window's WebView is placed in the transport, the message
	 * is sent back to its target, and the window becomes current. At the window limit nothing is
	 * created, message 15 is posted and null is returned. Null also comes back when ModelBrowser
	 * has no instance, though the window then stays in both lists.
	 */
	public WindowUCWeb createWindowFromMessage(Message message,
			ActivityBrowser activityBrowser) {
		WindowUCWeb window = null;
		if (canAddWindow()) {

			window = new WindowUCWeb();
			windows.add(window);
			recentWindows.add(window);
			window.attachActivity(activityBrowser);

			WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
			transport.setWebView(window.getWebView());
			message.sendToTarget();
			setCurrentWindow(window, true);

			if ((ModelBrowser.getInstance() != null)) {
				ModelBrowser.getInstance().sendMessage(17, 1, window);
			} else {
				window = null;
			}
		} else {
			if ((ModelBrowser.getInstance() != null)) {
				ModelBrowser.getInstance().sendMessageToHandler(15);
			}
		}
		return window;
	}

	/**
	 * Marks the current window with active state 1 and every other non-null window with 0.
	 */
	void updateWindowStates() {
		Iterator iterator = windows.iterator();
		while (iterator.hasNext()) {
			WindowUCWeb window = (WindowUCWeb) iterator.next();
			if (window != null && window == currentWindow) {
				window.setActiveState(1);
				continue;
			}
			if (window != null) {
				window.setActiveState(0);
			}
		}
	}

	public void resumeAll() {
		Iterator iterator = windows.iterator();
		while (iterator.hasNext()) {
			WindowUCWeb window = (WindowUCWeb) iterator.next();
			if (window != null) {
				window.resume();
			}
		}
	}

	/**
	 * Opens a window in the background without making it current. A url ending in my_navi: marks
	 * the window as a navigation page, and that suffix is cut off before the url is stored as
	 * pending.
	 */
	public WindowUCWeb createWindowForUrl(String url) {
		WindowUCWeb window = new WindowUCWeb();
		String realUrl = url;
		if (realUrl != null && realUrl.endsWith("my_navi:")) {
			window.setNavigationPage(true);
			realUrl = realUrl.substring(0, realUrl.length() - "my_navi:".length());
		}
		window.pendingUrl = realUrl;
		windows.add(window);
		// The new window goes just before the last entry of recentWindows when both lists hold the
		// same windows. For example, with recentWindows [A, B, C] and C current, adding D makes
		// windows size 4 and inserts D at 2, giving [A, B, D, C].
		if (windows.size() >= 2) {
			recentWindows.insertElementAt(window, windows.size() - 2);
		} else {
			recentWindows.add(window);
		}
		window.setShowing(false);
		// Message 53 carries both the new window and the window that stays current.
		Object[] windowDesc = { window, currentWindow };
		if ((ModelBrowser.getInstance() != null)) {
			ModelBrowser.getInstance().sendMessage(53, 2, windowDesc);
			ModelBrowser.getInstance().sendMessageToHandler(149);
		}
		return window;
	}

	/**
	 * Creates a window that will load url and makes it current if the window limit allows. At the
	 * limit, message 15 is posted and null is returned. Null also comes back when ModelBrowser has
	 * no instance, although the window has already been added.
	 */
	public WindowUCWeb addWindow(String url) {
		WindowUCWeb window = null;
		if (canAddWindow()) {
			window = new WindowUCWeb();
			window.pendingUrl = url;
			windows.add(window);
			recentWindows.add(window);
			setCurrentWindow(window, true);
			if ((ModelBrowser.getInstance() != null)) {
				ModelBrowser.getInstance().sendMessage(17, 0, window);
			} else {
				window = null;
			}
		} else {
			if ((ModelBrowser.getInstance() != null)) {
				ModelBrowser.getInstance().sendMessageToHandler(15);
			}
		}
		return window;
	}

	public void clearFormData() {
		Iterator iterator = windows.iterator();
		while (iterator.hasNext()) {
			WindowUCWeb window = (WindowUCWeb) iterator.next();
			if (window != null) {
				window.clearFormData();
			}
		}
	}

	/** The page views share one cache, so the first one clears it. */
	void clearCache() {
		Iterator iterator = windows.iterator();
		while (iterator.hasNext()) {
			WindowUCWeb window = (WindowUCWeb) iterator.next();
			if (window != null && window.getWebView() != null) {
				window.getWebView().clearCache(true);
				return;
			}
		}
	}

	void destroy() {
		for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
			WindowUCWeb window = (WindowUCWeb) iterator.next();
			if (window != null) {
				window.destroy();
			}
		}
	}

	WindowUCWeb getWindow(int index) {
		if (index >= 0 && index < windows.size()) {
			return (WindowUCWeb) windows.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Closes the window at a display index and returns false only when the index is out of range.
	 * The window is removed from both lists before a successor is chosen, so index then points at
	 * the window that followed it.
	 */
	public boolean closeWindow(int index) {
		WindowUCWeb window = getWindow(index);
		if (window == null) {
			return false;
		}

		window.prepareClose();
		windows.remove(window);
		recentWindows.remove(window);

		// When the closed window was current, a successor takes over and moves to the end of
		// recentWindows. With three windows and index 2 closed, the size drops to 2, which equals
		// index, so windows.get(1) is chosen. Closing index 0 instead picks the window that was at
		// index 1. If no window remains, addWindow opens an empty one.
		if (window == currentWindow) {
			if (getWindowCount() == 0) {
				setCurrentWindow(addWindow(null), false);
			} else if (index == windows.size()) {
				WindowUCWeb next = (WindowUCWeb) windows.get(index - 1);
				setCurrentWindow(next, false);
				recentWindows.remove(next);
				recentWindows.add(next);
			} else {
				WindowUCWeb next = (WindowUCWeb) windows.get(index);
				setCurrentWindow(next, false);
				recentWindows.remove(next);
				recentWindows.add(next);
			}
		}

		if ((ModelBrowser.getInstance() != null)) {
			ModelBrowser.getInstance().sendMessageToHandler(103);
		}
		// The closed window is destroyed only after the successor is active, and ModelBrowser is
		// then told which window is current.
		window.destroy();


		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().setCurrentWindow(currentWindow);
			ModelBrowser.getInstance().resetFullScreenBar();
		}
		ViewMainBar.refreshAll();

		return true;
	}

	public void selectWindow(int index) {
		// Unlike getWindow, this does no bounds check, so index must be valid.
		WindowUCWeb window = (WindowUCWeb) windows.get(index);
		setCurrentWindow(window, false);
		recentWindows.remove(window);
		recentWindows.add(window);

		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().switchWindow(currentWindow, null, 1);
		}
	}

	/**
	 * Removes and destroys a window by index without changing currentWindow, even when the removed
	 * window is the current one.
	 */
	public void removeWindow(int index) {
		if ((index < 0) || (index >= windows.size()))
			return;

		WindowUCWeb window = (WindowUCWeb) windows.elementAt(index);
		if (window != null) {
			window.prepareClose();
			windows.remove(window);
			recentWindows.remove(window);
			window.destroy();
			if ((ModelBrowser.getInstance() != null)) {
				ModelBrowser.getInstance().sendMessageToHandler(103);
			}
		}
	}

	public void setFullScreenMode(boolean fullScreen) {
		for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
			WindowUCWeb window = (WindowUCWeb) iterator.next();
			if (window != null) {
				window.setFullScreenMode(fullScreen);
			}
		}
	}

	/**
	 * Inserts a window at a display index and makes it current. The index must lie between 0 and
	 * the window count, or insertElementAt throws. No window limit is checked here, and the window
	 * is appended to recentWindows as the most recently selected.
	 */
	public WindowUCWeb createWindowAt(int indexOfNewWindow, String url) {
		WindowUCWeb window = new WindowUCWeb();
		window.pendingUrl = url;
		windows.insertElementAt(window, indexOfNewWindow);

		recentWindows.add(window);

		setCurrentWindow(window, true);
		if ((ModelBrowser.getInstance() != null)) {
			ModelBrowser.getInstance().sendMessage(17, 0, window);
		} else {
			window = null;
		}
		return window;
	}

	/**
	 * Returns the display index of the first window whose id equals windowId, or -1 when none
	 * matches.
	 */
	public int indexOfWindowId(byte windowId) {
		for (int index = 0; index < windows.size(); index++) {
			WindowUCWeb window = (WindowUCWeb) windows.elementAt(index);
			if (window != null && windowId == window.getWindowId()) {
				return index;
			}
		}
		return -1;
	}

	public boolean canAddWindow() {
		int count = getWindowCount();

		return MAX_WINDOW_COUNT > count;
	}

	public int getWindowCount() {
		return windows.size();
	}

	public WindowUCWeb getCurrentWindow() {
		return currentWindow;
	}

	/**
	 * Finds the current window by identity. A result of -1 means there is no current window or it
	 * is no longer in windows.
	 */
	public int getCurrentIndex() {
		WindowUCWeb window;
		for (int index = 0; index < windows.size(); ++index) {
			window = (WindowUCWeb) windows.get(index);
			if (currentWindow == window)
				return index;
		}
		return -1;
	}

	/**
	 * Does nothing while one window or none is open. Index 0 of recentWindows is the window
	 * selected longest ago, because selecting a window moves it to the end.
	 */
	void trimWindowCache() {
		// The chosen window is destroyed but stays in both lists, and a garbage collection is
		// requested in either branch.
		if (getWindowCount() > 1) {
			WindowUCWeb window;
			window = (WindowUCWeb) recentWindows.get(0);
			if (window != null) {
				destroyWindow(window);
				System.gc();
			} else {
				System.gc();
			}
		}
	}

	/**
	 * Counts the windows whose isLoaded reports true.
	 */
	public int countLoadedWindows() {
		int count = 0;
		Iterator iterator = windows.iterator();
		while (iterator.hasNext()) {
			WindowUCWeb window = (WindowUCWeb) iterator.next();
			if (window != null && window.isLoaded()) {
				count++;
			}
		}
		return count;
	}
}
