package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.browser.R;
import com.uc.a.AppSettings;
import com.uc.a.SettingsObserver;
import java.util.Calendar;

public final class ModelBrowser {
	View currentView;
	private Activity activity2;
	
	ActivityBrowser activity;
	MenuDialog menuDialog;
    ViewMainpage mainPage;
    ViewWebSchMainPage webSchMainPage;
    final Handler mHandler;
    MultiWindowManager multiWindowManager;
    
    WindowUCWeb currentWindow;

    RelativeLayout browserLayout;
    private RelativeLayout mainWebView;
    private RelativeLayout.LayoutParams layoutParams;
    
    private RelativeLayout controlBarLayout;
    private ViewMainBar mainBar;
    ViewControlBarFullScreen fullScreenBar;
    private WebViewSafePopup safePopup;
    private RelativeLayout.LayoutParams fullScreenParams;
    private TextView clockView;
    private ImageView nightOverlay;
    private View controlBarView;

    PowerManager.WakeLock wakeLock;

    private ProgressBar progressBar2;
    
    Button actionButton;
    private MultiWindowDialogEx multiWindowDialog;
    
    private URLSearchBarManager searchBarManager;
    
    ViewPageUpDownButton pageUpDownButton;
    
    ViewCloseRefreshTimer closeRefreshTimer;
    
    private boolean fullScreenActive = false;
	DriftEditTextForRelativeLayout driftEditText = null;
    ViewZoomControls zoomControls;
    
	boolean clockVisible;

	private SettingsObserver settingsObserver;

	public void showRefreshTimer() {
		if (closeRefreshTimer == null) {
			closeRefreshTimer = new ViewCloseRefreshTimer(activity);
			closeRefreshTimer.setVisibility(View.INVISIBLE);
			if (currentWindow != null) {
				currentWindow.setAutoRefreshEnabled(false);
			}
		}
		try {
			// addView throws IllegalStateException when the timer already has a parent. The empty
			// catch makes repeated calls harmless.
			if (mainWebView != null && closeRefreshTimer != null) {
				mainWebView.addView(closeRefreshTimer);
				closeRefreshTimer.bringToFront();
			}
		} catch (Exception e) {
		}
	}
	
	public Context getContext() {
		// This returns the ActivityBrowser field, which is separate from the activity2 returned by
		// getActivity.
		return activity != null ? activity : null;
	}

	public Activity getActivity() {
		return activity2;
	}
	
    public ViewMainpage getMainPage() {
    	// The main page is inflated once and reused. The first call needs searchBarManager to be
    	// set.
    	if (mainPage == null) {
			mainPage = (ViewMainpage) LayoutInflater.from(activity).inflate(R.layout.launcher, null);
			mainPage.init();
			webSchMainPage = mainPage.getSearchContainer().getWebSearchPage();
			webSchMainPage.setListener(searchBarManager.getSearchListener());
			
			webSchMainPage.refreshAvatar();
    		mainPage.setWindow(currentWindow);
		}
		return mainPage;
	}

    protected void showAddToBookmarkDialog() {
        UCAlertDialog$Builder builder = new UCAlertDialog$Builder(activity, false);
        builder.setTitle(activity.getResources().getString(R.string.add_to_bookmark_dialog_title));
        builder.setSingleChoiceItems(new String[]{activity.getString(R.string.add_to_bookmark), activity.getString(R.string.add_to_navigation)}, -1, false, new ModelBrowser$5(this));
        builder.setNeutralButton(R.string.cancel, new ModelBrowser$6(this));
        builder.create().show();
    }
    

    protected void clearBrowsingData() {
        clearCache(true);
        clearCache2(activity);
        AppSettings.getInstance().getFormData().clear();
        AppSettings.getInstance().getHistory().clearHistory();
        AppSettings.getInstance().getSearchRecords().clear();
        AppSettings.getInstance().clearTempFiles();
    }
    
    protected void onPageReset() {
    }

    public boolean isFullScreenActive() {
        return this.fullScreenActive;
    }
    
	public void releaseWakeLock() {
		// Releasing a reference-counted wake lock that is not held throws, hence the isHeld check.
		// Pending message 25 is dropped together with the release.
		if (this.wakeLock != null && this.wakeLock.isHeld()) {
			this.mHandler.removeMessages(25);
			this.wakeLock.release();
		}
	}
	
	public void detachControlBar() {
		this.controlBarLayout.setVisibility(View.GONE);
	}
	
    public void showMainBar() {
        if (controlBarLayout != null) {
			// mainBar is added only when not in full screen and the layout is empty, so repeated
			// calls never stack a second copy. Otherwise the whole layout is hidden.
			if (!ActivityBrowser.fullScreen && controlBarLayout.getChildCount() == 0) {
				controlBarLayout.setVisibility(View.VISIBLE);
				controlBarLayout.removeView(mainBar);
				controlBarLayout.addView(mainBar);
			} else {
				controlBarLayout.setVisibility(View.GONE);
			}
		}
	}
    
	public void hideControlBar() {
		fullScreenBar.setVisibility(View.GONE);
	}
    
    public void showControlBar() {
        this.fullScreenBar.setVisibility(View.VISIBLE);
    }

    public void showZoomModeTips() {
        // The zoom tip is suppressed by the value "false". The other tips below are suppressed by
        // "0".
        if ("false".equals(AppSettings.getInstance().getSettings().getValue("should_show_zoom_mode_tips"))) {
            return;
        }
        createTipsZoomDialog(activity).show();
    }

    public void showNovelModeTips() {
        if ("0".equals(AppSettings.getInstance().getSettings().getValue("should_show_novel_mode_tips"))) {
            return;
        }
        buildExitDialog(activity).show();
    }
 
    public void showPageUpDownTips() {
        boolean showTips = !"0".equals(AppSettings.getInstance().getSettings().getValue("should_show_page_up_down_mode_tips"));
        boolean isModeTwo = AppSettings.getInstance().getSettings().getValue("uc_pref_browser_model").trim().equals("2");
        // This tip needs both its flag not "0" and browser model exactly "2" after trimming.
        if (showTips && isModeTwo) {
            buildErrorDialog(activity).show();
        }
    }

    public void showNightModeTips() {
        if ("0".equals(AppSettings.getInstance().getSettings().getValue("should_show_nightmode_tips"))) {
            return;
        }
        createNightModeDialog(activity).show();
    }
    
    public void addShortcut() {
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", new Intent(activity, ActivityUpdate.class));
        addShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
        addShortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(activity, R.drawable.aaicon));
        // "duplicate" false asks the launcher not to add a second shortcut with the same name.
        addShortcutIntent.putExtra("duplicate", false);
        activity.sendBroadcast(addShortcutIntent);
    }
	
    public boolean hasUrlOnNormalPage() {
        // The exact class compare means a subclass of ViewMainpage counts as a normal page.
        return (currentView.getClass() != ViewMainpage.class) && (getCurrentTitle() != null) && (getCurrentTitle().length() > 0) && (getPageUrl() != null) && (getPageUrl().length() > 0);
    }

 
    public boolean isNotMainPage() {
        return currentView.getClass() != ViewMainpage.class;
    }

    public boolean hasLoadedUrl() {
        return (currentView.getClass() != ViewMainpage.class) && (currentWindow.getUrl() != null) && (!currentWindow.getUrl().equals(""));
    }

	public boolean isMainPage() {
		return currentView.getClass() == ViewMainpage.class;
	}

	public void resetFullScreenBar() {
		if (fullScreenBar != null) {
			fullScreenBar.updateWindowCount();
		}
	}

	public void startRefreshTimer() {
		if (activity == null)
			return;
		
		// A refresh timer is refused once three or more windows are loaded.
		if (multiWindowManager != null
				&& multiWindowManager.countLoadedWindows() >= 3) {
			Toast.makeText(activity, R.string.allowlessthenfour,
					Toast.LENGTH_SHORT).show();
		} else {
			boolean isNotZipFile = false;
			// Only a WebViewJUC in refresh mode 1 opens the dialog, prefilled with "30". Every
			// other view gets a toast explaining why.
			if (currentView != null
					&& currentView.getClass() == WebViewJUC.class
					&& 1 == ((WebViewJUC) currentView).getRefreshMode()) {
				isNotZipFile = true;
			}
			if (!isNotZipFile) {
				if (currentView.getClass() == WebViewZoom.class) {
					Toast.makeText(activity, R.string.notsupportrefreshtimerzoom,
							Toast.LENGTH_SHORT).show();
				} else if (currentView.getClass() == ViewMainpage.class) {
					Toast.makeText(activity, R.string.notsupportrefreshtimerHomePage,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, R.string.notsupportrefreshtimerZip,
							Toast.LENGTH_LONG).show();
				}
			} else {
				this.showRefreshTimerDialog("30");
			}
		}
	}

	public void bringOverlaysToFront() {
		if (pageUpDownButton != null) {
			pageUpDownButton.bringToFront();
		}
		if (safePopup != null) {
			safePopup.bringToFront();
		}
		if (closeRefreshTimer != null) {
			closeRefreshTimer.bringToFront();
		}
		if (zoomControls != null) {
			zoomControls.bringToFront();
		}
		if (fullScreenBar != null) {
			fullScreenBar.bringToFront();
		}
	}

	
    public void updateDriftEditText() {
        if ((this.currentView != null && this.currentView.getClass() == ViewMainpage.class) || (this.currentView != null && this.currentView.getClass() == WebViewJUC.class)) {
            if (this.driftEditText != null) {
                this.driftEditText.dismissWithKeyboard(true);
            }
        }
        if (this.driftEditText != null) {
            this.driftEditText.dismissWithKeyboard(false);
        }
    }
    
    public void hideDriftEditText() {
        if (this.driftEditText != null && this.driftEditText.getVisibility() == View.VISIBLE) {
            this.driftEditText.dismiss(true);
        }
    }

	public void reloadOrShowNetworkError() {
		this.stopLoading();
		// With network type 0 the user gets message 62 and the method returns before the reload
		// message 67 is sent.
		if (common.net.NetworkStatus.getNetworkType() == 0) {
            this.sendMessage(62, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u8bbe\u7f6e\uff01");
            return;
        }
		
		AppSettings.getInstance().stopLoading();
		if (fullScreenBar != null) {
			fullScreenBar.setLoading(false);
		}
		sendMessageToHandler(67);
	}

	
    public void showDriftEditText() {
    	if (this.driftEditText == null) {
    		this.driftEditText = new DriftEditTextForRelativeLayout(activity);
            this.driftEditText.setBinder(new ModelBrowser$11(this));
		}
        try {
        	// As with the other overlays, a second addView of the same view throws and is
        	// swallowed here.
        	this.mainWebView.addView(this.driftEditText);
        	this.driftEditText.bringToFront();
        } catch (Exception e) {
        }
    }
    
	
	
	public void showPageUpDownButton() {
        if (pageUpDownButton == null) {
            pageUpDownButton = new ViewPageUpDownButton(activity);
            // The default state is 2. It is kept when the setting is missing or not an integer.
            int i = 2;
            String settingValue = AppSettings.getInstance().getSettings().getValue("uc_pref_page_up_down_location");
            if (settingValue != null) {
                try {
                    i = Integer.parseInt(settingValue);
                } catch (Exception e) {
                }
            }
            pageUpDownButton.setState(i);
            pageUpDownButton.setVisibility(View.GONE);
        }
        if (mainWebView != null) {
            try {
                mainWebView.addView(pageUpDownButton);
                pageUpDownButton.bringToFront();
            } catch (Exception e2) {
            }
        }
    }
    
    
    
    public boolean isSafePopupShowing() {
        return safePopup != null && safePopup.getVisibility() == View.VISIBLE;
    }
    
    public boolean showSafePopup() {
        if (safePopup == null) {
            safePopup = new WebViewSafePopup(activity);
            safePopup.setVisibility(View.GONE);
        }
        // The popup is added only when it has no parent. False is returned only when that add
        // fails.
        if (safePopup.getParent() == null) {
            try {
                mainWebView.addView(safePopup);
                safePopup.bringToFront();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
    

    public void attachControlBar() {
		boolean t = AppSettings.getInstance().getSettings().getValue("sys_title_bar_fullscreen").contains("1");
    	if (ActivityBrowser.fullScreen && t) {
			return;
		}
    	clockVisible = true;
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        String ts = ":";
        if (minute < 10) {
            ts = ":0";
        }
        // next clock update shortly after the coming minute starts
        int delay = (61 - second) * 1000;
        // Only the minute is zero-padded through ts, so 9 hours 5 minutes reads "9:05" and the
        // hour is never padded.
        String str = new StringBuilder(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))).append(ts).append(minute).toString();
        if (clockView != null) {
            clockView.setVisibility(View.VISIBLE);
            clockView.setText(str);
        }
        layoutOverlayViews();
        sendMessageDelayed(109, delay);
    }
    
    public void stopClock() {
        // Removing message 109 stops the once-a-minute rescheduling started by attachControlBar.
        if (mHandler != null) {
            mHandler.removeMessages(109);
        }
        if (mHandler != null) {
            clockView.setVisibility(View.GONE);
            clockView.setText(null);
        }
        layoutOverlayViews();
        clockVisible = false;
    }
    
    ViewGroup.LayoutParams getRootLayoutParams() {
		if (layoutParams != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			// Negative sizes are the MATCH_PARENT and WRAP_CONTENT markers and are replaced with
			// the display size in pixels. The result is written back into the field, so later
			// calls return the sizes fixed on the first call.
			if (layoutParams.width < 0) {
				layoutParams.width = display.getWidth();
			}
			if (layoutParams.height < 0) {
				layoutParams.height = display.getHeight();
			}
			return layoutParams;
		}
		return null;
	}
    
    void launchBrowserApp() {
		String ucbrowserCompleted = null;
        if (currentWindow != null) {
        	// Types 0 to 2 map to fixed actions and type 3 uses the caller's own action. Any other
        	// type returns without starting anything.
        	switch (currentWindow.getCallerType()) {
				case 0:
					ucbrowserCompleted = "com.uc.news.UC_BROWSER_NEWS_COMPLETED";
					break;
				case 1:
					ucbrowserCompleted = "uc.ucdl.UC_BROWSER_UCDL_COMPLETED";
					break;
				case 2:
					ucbrowserCompleted = "com.blovestorm.UC_BROWSER_BLOVESTORM_COMPLETED";
					break;
				case 3:
					ucbrowserCompleted = currentWindow.getCallerAction();
					// Only for type 3 is the browser task sent to the back before the caller is
					// started.
					activity.moveTaskToBack(true);
					break;
				default:
					return;
			}
        	// A null action or one shorter than 3 characters is skipped.
        	if (ucbrowserCompleted != null && ucbrowserCompleted.length() >= 3) {
        		Intent intent = new Intent(ucbrowserCompleted);
        		// 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP (0x20000000).
        		intent.setFlags(536870912);
        		try {
        			activity.startActivity(intent);
        		} catch (ActivityNotFoundException e) {
        		}
        	}
		}
	}

	void updateCurrentView() {
        if (currentWindow != null) {
            switchView(currentWindow.getCurrentView(), true);
        }
    }
	
	void showTitleBarState() {
		applyTitleBarState(1);
	}
	
    public MultiWindowManager getMultiWindowManager() {
    	return multiWindowManager != null ? multiWindowManager : null;
    }
    
	// bit 0x01: back possible, bit 0x10: forward possible
	int getNavigationFlags() {
		// With no current window the result is 0. Both directions possible gives 0x11.
		int navigationFlags = 0;
		if (currentWindow != null) {
			if (currentWindow.canGoBack()) {
				navigationFlags |= 1;
			}
			if (currentWindow.canGoForward()) {
				navigationFlags |= 0x10;
			}
		}
		return navigationFlags;
	}

	
    void enterFullScreen() {
        // The flag is set first because attachControlBar at the end reads it. With it already
        // true, the clock attaches only when "sys_title_bar_fullscreen" lacks "1".
        ActivityBrowser.fullScreen = true;
        multiWindowManager.setNightMode(true);
        if (this.currentView.getClass() != ViewMainpage.class) {
			detachControlBar();
		}
        // The previous bar is detached before a new one replaces the field. Otherwise the old bar
        // would stay in the layout with no reference left to remove it.
        if (fullScreenBar != null && fullScreenBar.getParent() != null) {
            ((ViewGroup) fullScreenBar.getParent()).removeView(fullScreenBar);
        }
 
        // Only a WebViewZoom page gets the bar built with true; every other view type gets false.
        if (this.currentView.getClass() != WebViewZoom.class) {
			fullScreenBar = new ViewControlBarFullScreen(activity, false);
		} else {
			fullScreenBar = new ViewControlBarFullScreen(activity, true);
		}
        fullScreenBar.setUrl(menuDialog.getUrl());
        applyFullscreenLayout(currentView);
        
        boolean z = fullScreenBar != null;
        boolean fSbtn = false;
		if (!AppSettings.getInstance().getSettings().getValue("uc_pref_titlebar_fullscreen").contains("1")) {
			fSbtn = true;
		}
		if (z & fSbtn && progressBar2 != null) {
			int progress = progressBar2.getProgress();
			// The progress bar is shown only for a load in progress, 1 to 95. A value of 0 or 96
			// and above leaves it hidden.
			if (progress > 0 && progress < 96) {
				this.progressBar2.setVisibility(View.VISIBLE);
			}
		}
		
        if (menuDialog != null) {
            menuDialog.setFullscreenItem(true);
        }
        if (currentWindow != null && true == currentWindow.isBottomBarMode()) {
            this.fullScreenParams = new RelativeLayout.LayoutParams(-1, -1);
            // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the bar to the bottom in
            // bottom-bar mode.
            this.fullScreenParams.addRule(12);
            fullScreenBar.setLayoutParams(this.fullScreenParams);
            syncWindowState();
        }
        if (this.currentView.getClass() != ViewMainpage.class) {
			this.mainWebView.addView(this.fullScreenBar);
			this.fullScreenBar.bringToFront();
		}
		if (zoomControls != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(-1, -1);
			}
			// The bottom margin is the zoom padding plus the full-screen bar height, so the
			// controls sit above the bar. exitFullScreen resets it to the padding alone.
			layoutParams.bottomMargin = (int) activity.getResources().getDimension(R.dimen.zoomcontrol_padding_bottom)
					+ (int) activity.getResources().getDimension(R.dimen.controlbar_fullscreen_height);
			layoutParams.addRule(12);
			zoomControls.setLayoutParams(layoutParams);
			zoomControls.bringToFront();
		}
        multiWindowManager.updateWindowStates();
        if (this.currentView.getClass() != ViewMainpage.class) {
			this.fullScreenBar.updateBackButton(canGoBack(), isWindowReady());
			this.fullScreenBar.setForwardEnabled(canGoForward());
		}
        AppSettings.getInstance().getSettings().setValue("uc_full_screen", "1");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("state_full_screen", true).commit();
        boolean enabled = currentWindow.isHomeEnabled(this.currentWindow.getCurrentView());
        ViewMainBar.setHomeEnabled(enabled);
        if (this.fullScreenBar != null) {
            this.fullScreenBar.setHomeEnabled(enabled);
        }
        attachControlBar();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        int tipsTime = pref.getInt("uc_tips_fullscreen", 0);
        // The stored counter limits this toast to three showings (counts 0, 1 and 2). It only
        // counts up when the toast is actually shown.
        if (tipsTime < 3) {
            // The condition is true only when currentView is not mainPage and is a WebViewJUC,
            // which makes the cast on the next line valid.
            if (!(this.currentView == this.mainPage ? true : !(this.currentView instanceof WebViewJUC))) {
                if (!((WebViewJUC) this.currentView).isSpecialMode()) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.fs_fordward_backward_tips), 0).show();
                    pref.edit().putInt("uc_tips_fullscreen", tipsTime + 1).commit();
                }
            }
        }
    }
    
    protected void exitFullScreen() {
        // Clearing the flag first is required: showMainBar re-adds mainBar only while
        // ActivityBrowser.fullScreen is false.
        ActivityBrowser.fullScreen = false;
        multiWindowManager.setNightMode(false);
        this.menuDialog.setFullscreenItem(false);
        if (this.fullScreenBar != null) {
            if (this.mainWebView != null) {
                this.mainWebView.removeView(this.fullScreenBar);
            }
            this.fullScreenBar.destroyDrawingCache();
            this.fullScreenBar = null;
            this.fullScreenParams = null;
        }
        if (this.progressBar2 != null) {
            this.progressBar2.setVisibility(View.GONE);
        }
        applyFullscreenLayout(currentView);
        if (zoomControls != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.bottomMargin = (int) activity.getResources().getDimension(R.dimen.zoomcontrol_padding_bottom);
				layoutParams.addRule(12);
				zoomControls.setLayoutParams(layoutParams);
				zoomControls.bringToFront();
			}
		}
        multiWindowManager.updateWindowStates();
        if (this.currentView.getClass() != ViewMainpage.class) {
			showMainBar();
		}
        AppSettings.getInstance().getSettings().setValue("uc_full_screen", "0");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("state_full_screen", false).commit();
		if (this.currentView.getClass() != ViewMainpage.class) {
			browserLayout.findViewById(R.id.controlbar_layout).setVisibility(View.VISIBLE);
		}
		this.stopClock();
    }
    
	public void updateSecurityHint(byte security) {
		// Integer.valueOf throws NumberFormatException if the setting is not a decimal number. The
		// overlay shows only when the setting is 0 and the level is exactly -126. Every other pair
		// hides it.
		boolean nightMode = Integer.valueOf(AppSettings.getInstance().getValue("uc_pref_website_security_hint"))
				.intValue() == 0 && security == -126;
		if (nightMode) {
			if (nightOverlay != null) {
				nightOverlay.setVisibility(View.VISIBLE);
				if (ActivityBrowser.isNightMode()) {
					// The overlay is dimmed to alpha 128 of 255 only in night mode.
					nightOverlay.getDrawable().setAlpha(128);
				}
			}
		} else if (nightOverlay != null) {
			nightOverlay.setVisibility(View.GONE);
		}

		layoutOverlayViews();
	}
	
	public synchronized void showPrereadTips() {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		int tip = sharedPreferences.getInt("pref_tips_forward_preread", 0);
		// The preread toast is shown at most five times per install. The counter is committed each
		// time.
		if (tip < 5) {
			Toast.makeText(activity, R.string.preread_note, Toast.LENGTH_SHORT)
					.show();
			sharedPreferences.edit().putInt("pref_tips_forward_preread", tip + 1).commit();
		}
	}


    public void refreshLayout() {
        toggleNightMode(false);
    }
    
	
    public void updateTitleBar() {
        if (isReadingModeSupported()) {
            if (isPageReadable() && !isReadModeActive()) {
                multiWindowManager.onResume();
            }
        } else {
            if (isReadModeActive()) {
                multiWindowManager.onPause();
            }
            toggleNightMode(false);
        }
    }
	
    public boolean isReadingModeSupported() {
        return AppSettings.getInstance() != null ? AppSettings.getInstance().isReadingModeEnabled() : false;
    }

    public boolean isPageReadable() {
        boolean isCurrentPageReadable = false;
        if (!(this.currentView instanceof WebViewJUC)) {
            return false;
        }
        WebViewJUC webview = (WebViewJUC) this.currentView;
        byte nestLevel = webview.getNestLevel();
        // Readable means already in read mode, or nest level 1 with readable content.
        if (!webview.isReadMode()) {
            if (!(nestLevel == (byte) 1 && webview.hasReadableContent())) {
                return isCurrentPageReadable;
            }
        }
        isCurrentPageReadable = true;
        return isCurrentPageReadable;
    }
    
    public void adjustHintLayout() {
        if (controlBarView != null && controlBarView.getParent() != null) {
            controlBarView.setVisibility(View.GONE);
        }
        // Visibility 0 is View.VISIBLE. When the overlay is visible it takes the right edge (rule
        // 11, ALIGN_PARENT_RIGHT). Otherwise a visible clock does.
        if (nightOverlay == null || nightOverlay.getVisibility() != 0) {
            if (clockView != null && clockView.getVisibility() == 0) {
                RelativeLayout.LayoutParams clocklp = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                if (clocklp != null) {
                    clocklp.addRule(11);
                    clockView.setLayoutParams(clocklp);
                }
            }
        } else {
            RelativeLayout.LayoutParams cornerlp = (RelativeLayout.LayoutParams) nightOverlay.getLayoutParams();
            if (cornerlp != null) {
                cornerlp.addRule(11);
                nightOverlay.setLayoutParams(cornerlp);
            }
        }
        layoutOverlayViews();
    }
    
	void showMultiWindowDialog() {
		// The floating edit box is closed before the window list opens over it.
		hideDriftEditText();
		if (multiWindowDialog == null) {
			multiWindowDialog = new MultiWindowDialogEx(activity);
		}
		multiWindowDialog.show();

		if (currentWindow != null) {
			currentWindow.onMultiWindowShown();
		}
	}
    
    public void dismissMultiWindowDialog() {
        if (multiWindowDialog != null && multiWindowDialog.isShowing()) {
            multiWindowDialog.dismiss();
        }
    }
    
    public void toggleMultiWindowDialog() {
        if (multiWindowDialog != null && multiWindowDialog.isShowing()) {
            multiWindowDialog.dismiss();
        } else {
            showMultiWindowDialog();
        }
    }

    public void resetViewState() {
        ModelBrowser$69 listener = new ModelBrowser$69(this);
        if (browserLayout != null) {
            controlBarView = browserLayout.findViewById(R.id.entrance_container);
            this.actionButton = (Button) browserLayout.findViewById(R.id.browser_readmode_entrance);
            actionButton.setOnClickListener(new ModelBrowser$70(this, listener));
        }
    }
    
    public boolean isReadModeActive() {
        return currentView instanceof WebViewJUC ? ((WebViewJUC)currentView).isReadMode(): false;
    }
    
    public boolean isSimpleWebPage() {
        if (this.currentView instanceof WebViewJUC) {
            WebViewJUC webview = (WebViewJUC) this.currentView;
            return (webview.isLoading() || webview.isErrorShown()) ? false: true;
        }
        return false;
    }
    
    public boolean canShowReadMode() {
        return currentView instanceof WebViewJUC ? !((WebViewJUC) currentView).isReadModeBlocked() : false;
    }
    
    public void disableReadingEduDialog() {
        // Writing false here makes the next createReadingEduDialog call show the dialog again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_reading_edu_dlg", false).commit();
    }
    
    public Dialog createReadingEduDialog() {
        final Dialog dialog = new Dialog(activity, R.style.context_menu);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView or the
        // dialog throws.
        dialog.requestWindowFeature(1);
        View view = LayoutInflater.from(activity).inflate(R.layout.readingmode_edu_dlg, null);
        boolean isNightMode = ActivityBrowser.isNightMode();
        TextView title = (TextView) view.findViewById(R.id.title);
        View line = view.findViewById(R.id.seprator);
        ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        TextView tv11 = (TextView) view.findViewById(R.id.smooth_title);
        TextView tv12 = (TextView) view.findViewById(R.id.smooth_discribe);
        TextView tv21 = (TextView) view.findViewById(R.id.record_title);
        TextView tv22 = (TextView) view.findViewById(R.id.record_discribe);
        if (isNightMode) {
            title.setTextColor(-9667958);
            tv11.setTextColor(-9667958);
            tv11.getCompoundDrawables()[0].setAlpha(128);
            tv12.setTextColor(-9667958);
            tv21.setTextColor(-9667958);
            tv21.getCompoundDrawables()[0].setAlpha(128);
            tv22.setTextColor(-9667958);
            line.setBackgroundColor(-12234402);
            arrow.getDrawable().setAlpha(128);
        } else {
            title.setTextColor(-1);
            tv11.setTextColor(-1);
            tv12.setTextColor(-1);
            tv21.setTextColor(-1);
            tv22.setTextColor(-1);
            line.setBackgroundColor(-9800318);
        }
        view.setOnClickListener(new ModelBrowser$72(this, dialog));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean skipEnabled = prefs.getBoolean("pref_reading_edu_dlg", false);
        dialog.setContentView(view);
        // The dialog is shown only while the pref is false and is marked true at once. The dialog
        // is returned even when not shown.
        if (!skipEnabled) {
            dialog.show();
            prefs.edit().putBoolean("pref_reading_edu_dlg", true).commit();
        }
        return dialog;
    }
    
	public void refreshProgressViews() {
		if (this.currentWindow != null) {
			this.updateSecurityHint((byte) this.currentWindow.getSecurityLevel());
		}
	}

	public void notifyPageChanged() {
		this.dispatchStringEvent(currentWindow.getSecurityLevel(), currentWindow.getUrl());
	}
}
