/*
 * Shows a loading screen while the browser core starts, then hands off to ActivityBrowser, or,
 * when started with extras, runs a network check or a home-data refresh. onCreate records the
 * start time and calls startLoading. startLoading acts at once if AppSettings is already
 * initialized; otherwise it starts ActivityInitial$enterUcwebThread to do setup. Progress flows
 * back through loadCallback (ActivityInitial$2), whose onStatus changes mode, finished and state
 * and posts view updates to mHandler (ActivityInitial$1). The flags finished and exitRequested are
 * shared between the UI thread and worker threads, and they gate openBrowser, the setup loop and
 * back-key handling.
 */
package com.uc.browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import sdk.boot.BootInitializer;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;

public class ActivityInitial extends ActivityWithUCMenu {
    public static final byte STATE_NONE = 0;
    public static final byte STATE_PENDING = 1;
    public static final byte STATE_DONE = 2;

    // mode. 0: open the browser only; 1: check the network; 2: browse after the check;
    // 3: refresh the home page data
    private final int modeNetworkCheck = 1, modeBrowse = 2, modeFreshData = 3;

    /**
     * These match the handler's cases 4 and 5 for the completed and error views.
     */
    private final int msgLoadComplete = 4;
    private final int msgLoadError = 5;
    ViewInitialLoading loadingView;
    /**
     * Set once the activity has handed off or closed. openBrowser, canOpenBrowser, onStatus and
     * the setup thread all stop acting once it is true.
     */
    boolean finished = false;
    /**
     * Set by a back press. openBrowser checks it both before and after its delay, and the setup
     * thread finishes the activity when it sees it.
     */
    boolean exitRequested = false;
    /**
     * Stays 0 unless startLoading finds a networkcheck or fresh_us_data extra. onStatus moves mode
     * 1 to 2.
     */
    int mode = 0;
    /**
     * Reset in onCreate and onResume. openBrowser measures elapsed display time from it.
     */
    private long lastResumeTime = 0;
    private final long minDisplayMillis = 1000; // display the loading view at least minDisplayMillis
    byte state; // mode 3 state flag, see STATE_XXX
    
    /**
     * Field initialization runs on the thread constructing the activity, so postMessage from any
     * thread delivers there.
     */
    private Handler mHandler = new ActivityInitial$1(this);
    
    public void startLoading() 
    {
        // Start Ucweb now
        if (AppSettings.getInstance().isInitialized()) 
        {
            Intent intent = getIntent();
            // Get the extra data
            intent.getExtras();
            if (intent != null) {
                Bundle extra = intent.getExtras();
                if (extra != null) {
                    // networkcheck wins when both extras are present. Only presence matters, not
                    // the value.
                    if (extra.getString("networkcheck") != null) {
                        mode = modeNetworkCheck;
                    } else if (extra.getString("fresh_us_data") != null) {
                        mode = modeFreshData;
                    }
                }
            }

            exitRequested = false;

            if (mode == 0) {
                openBrowser();
            } else if (modeNetworkCheck == mode) {
                AppSettings.getInstance().getController().startNetworkCheck(loadCallback);
            } else if (modeFreshData == mode) {
                // Starts the home-data request. The boolean result is unused here; completion
                // arrives through onStatus.
                hasPendingData();
            }
        }
        else
        {
            new ActivityInitial$enterUcwebThread(this).start();
        }
    }

    public void setState(byte state) 
    {
        this.state = state;
    }

    public void postMessage(int msg, Object obj) 
    {
        // The message is obtained with no target; sendMessage on mHandler sets the target. This is
        // the only route by which other threads change the loading view.
        mHandler.sendMessage(Message.obtain(null, msg, obj));
    }

    public void openBrowser()
    {
        if (finished || exitRequested) return;
        long current = System.currentTimeMillis();
        // Example: called 300 ms after onResume, it sleeps 700 ms so the view has shown for a full
        // second. exitRequested is checked again because a back press may arrive during the sleep.
        if (current - lastResumeTime < minDisplayMillis) {
            try {
                Thread.sleep(minDisplayMillis - (current - lastResumeTime));
            } catch (InterruptedException e) {
            }
        }

        if (exitRequested) return;

        // finished is set before starting the browser, so later completions and the setup loop
        // stop.
        finished = true;
        // Browser preparation is skipped while ActivityUpdate.updating is set.
        if (!ActivityUpdate.updating)
        {
            AppSettings.getInstance().prepareBrowser();
        }
        Intent intent = new Intent(ActivityInitial.this, ActivityBrowser.class);
        startActivity(intent);
        finish();
        // loadData is requested only after the browser activity has been started and this one told
        // to finish.
        AppSettings.getInstance().getController().loadData();
    }

    public void registerCallback() 
    {
        AppSettings.getInstance().getController().register(loadCallback);
    }

    public boolean hasPendingData() 
    {
        // Returns the controller's answer on whether a home-data request is under way. onStatus
        // closes the activity immediately when it is false.
        return AppSettings.getInstance().getController().requestHomeData(loadCallback);
    }

    /**
     * Field initializers run in order before onCreate, so this callback exists when startLoading
     * or the setup thread passes it to the controller.
     */
    SettingsObserver loadCallback = new ActivityInitial$2(this);

    public void initMetrics() {
        // Point, inch and millimetre sizes go in as an array. The other dimensions are passed as
        // truncated pixel sizes, apart from the font multiplier and xdpi.
        float[] dim = { getResources().getDimension(R.dimen.unit_pt),
                getResources().getDimension(R.dimen.unit_in),
                getResources().getDimension(R.dimen.unit_mm) };
        AppSettings.getInstance().setMetrics(
                (int) getResources().getDimension(R.dimen.juc_text_small),
                (int) getResources().getDimension(R.dimen.juc_text_medium),
                (int) getResources().getDimension(R.dimen.juc_text_large),
                (int) getResources().getDimension(R.dimen.juc_download_xoffset),
                (int) getResources().getDimension(R.dimen.juc_download_buttontext_size),
                (int) getResources().getDimension(R.dimen.juc_download_filenametext_size),
                (int) getResources().getDimension(R.dimen.juc_download_speedtext_size),
                (int) getResources().getDimension(R.dimen.juc_download_statebar_size),
                (int) getResources().getDimension(R.dimen.juc_download_itemtext_size),
                getResources().getDimension(R.dimen.juc_multiple_font), 
                getResources().getDisplayMetrics().xdpi, dim,
                (int) getResources().getDimension(R.dimen.wap10_line_space));
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastResumeTime = System.currentTimeMillis();
        // startLoading runs before the view is built, so mode is already set when refresh mode is
        // checked below. It may call openBrowser, which can sleep on this thread for up to a
        // second.
        startLoading();

        BootInitializer.init(this);
        // full screen if enabled in the preferences, no title
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        boolean fullScreenFlag = sp.getBoolean("state_full_screen", false);
        if (fullScreenFlag)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingView = new ViewInitialLoading(this);
        // Refresh mode switches the view's look and resets the one-shot completion state shared by
        // onStatus and onKeyDown.
        if (modeFreshData == mode)
        {
            loadingView.setRefreshMode();
            state = STATE_NONE;
        }
        setContentView(loadingView);
        loadingView.startAnimation();
    }

    @Override
    protected void onDestroy() {
        // After this, handler messages for text, error or complete find a null loadingView and do
        // nothing.
        loadCallback = null;
        loadingView.destroy();
        loadingView = null;
        setContentView(new View(this));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // In refresh mode, back cancels the controller only while completion is still
            // outstanding (STATE_NONE). Moving to STATE_PENDING stops onStatus from reporting
            // completion afterwards.
            if (modeFreshData == mode)
            {
                if (state == STATE_NONE)
                {
                    state = STATE_PENDING;
                    AppSettings.getInstance().getController().cancel(keyCode);
                }
                setResult(RESULT_CANCELED);
                finish();
            }
            else
            {
                AppSettings.getInstance().getController().cancel(keyCode);
                // In mode 0 the activity is not finished here. The flag makes openBrowser return
                // early, and the setup thread, if running, finishes the activity and marks exit.
                if (mode == 0)
                {
                    exitRequested = true;
                }
                else
                {
                    // In mode 2 the browser model is also sent message 51, as onStatus does on
                    // completion.
                    if (modeBrowse == mode && ModelBrowser.getInstance() != null)
                    {
                        ModelBrowser.getInstance().sendMessageToHandler(51);
                    }
                    exitRequested = true;
                    finish();
                }
            }
        }
        else 
        {
            result = super.onKeyDown(keyCode, event);
        }
        return (result);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = true;
        // The search key is consumed here and reaches no other handler.
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            // consume the search key
        }
        else 
        {
            result = super.onKeyUp(keyCode, event);
        }
        return (result);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (loadingView != null)
        {
            loadingView.stopAnimation();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Resetting the start time restarts the one-second minimum display after returning to the
        // screen.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // When ActivityBrowser has a menu waiting, the UI thread pauses 300 ms and then shows
            // it over this screen.
            if (ActivityBrowser.hasPendingMenu())
            {
                try {
                    Thread.sleep(300);
                }
                catch (InterruptedException e) {
                }
                ActivityBrowser.showMenu(this);
            }
        }

    }
}
