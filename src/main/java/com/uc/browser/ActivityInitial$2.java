/*
 * Supplies the loading core with the activity's screen size, assets and navigation icons, and
 * turns the core's progress reports into activity actions. The core calls onStatus with a status
 * code. A code of 99 or more is treated as finished and is handled according to the activity's
 * mode, while lower codes are shown as text, and -1, -2 and -4 also flag a network error. View
 * changes go through activity.postMessage, so they run on the activity's handler and not on the
 * calling thread.
 */
package com.uc.browser;

import android.content.res.Configuration;
import android.view.Display;

import base.graphics.render.surface.CacheListener;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;

import java.io.IOException;
import java.io.InputStream;

class ActivityInitial$2 extends SettingsObserver {
    final ActivityInitial activity;

    ActivityInitial$2(ActivityInitial activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onUpdate() 
    {
        // On an update notice, the only work done is asking AppSettings to migrate its files.
        AppSettings.getInstance().migrateFiles();
    }

    @Override
    public int getScreenWidth()
    {
        // In landscape the width and height are swapped, so the portrait width is returned. For
        // example, a landscape display reporting 800x480 yields 480.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        if (Configuration.ORIENTATION_LANDSCAPE == 
                activity.getResources().getConfiguration().orientation)
        {
            width = display.getHeight();
        }
        return width;
    }

    @Override
    public int getScreenHeight()
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        if (Configuration.ORIENTATION_LANDSCAPE == 
                activity.getResources().getConfiguration().orientation)
        {
            height = display.getWidth();
        }
        return height;
    }

    @Override
    public byte[] readAsset(String fileName)
    {
        // Returns null when the asset cannot be opened or read, because the IOException is
        // swallowed.
        byte[] bytes = null;
        try
        {
            InputStream inputStream = activity.getAssets().open(fileName);
            bytes = AppSettings.getInstance().readBytes(inputStream);
        }
        catch (IOException e)
        {
        }
        return bytes;
    }

    @Override
    public InputStream openAsset(String url)
    {
        InputStream inputStream = null;
        if (null != url)
        {
            try
            {
                // remove leading and trailing whitespace
                String temp = url.trim();
                // A null or all-blank name returns null without touching the asset manager, and
                // any failure to open also yields null.
                if (temp.length() != 0)
                {
                    inputStream = activity.getAssets().open(temp);
                }
            }
            catch (Exception e)
            {
            }
        }
        return inputStream;
    }

    @Override
    public boolean canOpenBrowser()
    {
        // Only mode 0 may open the browser, and never once the activity has finished.
        return ((activity.mode == 0) && (!activity.finished));
    }

    @Override
    public boolean isActive()
    {
        return (!activity.exitRequested);
    }

    @Override
    public boolean onStatus(int status) {

        // Codes of 99 and above count as completion. Every path returns false.
        if (status >= 99)
        {
            if (activity.finished) 
            {
                // A completion report that arrives after the activity has finished is dropped.
                return false;
            }
            else if (activity.mode == 0) 
            {
                activity.openBrowser();
            }
            else if (1 == activity.mode) 
            {
                // Mode 1 moves to mode 2. If requestHomeData reports nothing under way, the
                // activity closes at once. Otherwise it stays open showing a fixed status text
                // until the next completion arrives in mode 2.
                activity.mode = 2;
                if (!activity.hasPendingData()) 
                {
                    activity.finished = true;
                    activity.finish();
                } 
                else 
                {
                    String msg = "获取首页数据中";
                    activity.postMessage(2, msg);
                }
            }
            else if (2 == activity.mode)  
            {
                // finished is set before finish() so that canOpenBrowser, the setup loop and later
                // onStatus calls stop acting. The browser model, if present, is sent message 51.
                activity.finished = true;
                if (ModelBrowser.getInstance() != null) 
                {
                    ModelBrowser.getInstance().sendMessageToHandler(51);
                }
                activity.finish();
            }
            else if (3 == activity.mode && activity.state == ActivityInitial.STATE_NONE) // check
            // state 
            {
                // Refresh completion is reported only once: state moves from STATE_NONE to
                // STATE_DONE. A back press sets STATE_PENDING, so a cancelled refresh skips this
                // block.
                String msg = activity.getString(R.string.fresh_us_data_complete);
                activity.postMessage(2, msg);
                activity.postMessage(4, null);
                if (ModelBrowser.getInstance() != null) 
                {
                    ModelBrowser.getInstance().sendMessageToHandler(51);
                }
                activity.state = ActivityInitial.STATE_DONE;
            }
        }
        else 
        {
            // A failed network check (-1 or -2 while in mode 1) still moves to mode 2, so the next
            // completion report closes the activity.
            if ((-1 == status || -2 == status)
                    && 1 == activity.mode)
            {
                activity.mode = 2;
            }

            String msg = AppSettings.getInstance().getController().getStatusText(status, 0);

            // On -1, -2 or -4 the core is flagged with a network error. In refresh mode the error
            // text and error view are also posted, and the calling thread pauses 500 ms before
            // finishing the activity.
            if (-1 == status || -2 == status || -4 == status) 
            {
                AppSettings.getInstance().setNetworkError(true);
                if (activity.mode == 3)
                {
                    msg = activity.getString(R.string.fresh_us_data_error);
                    activity.postMessage(2, msg);
                    activity.postMessage(5, null);
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    activity.finish();
                }
            } 
            else if (activity.mode == 3)
            {
                msg = activity.getString(R.string.fresh_us_data_ongoing);
            }
            
            // Every code below 99 reaches this post: either the core's text or the refresh-mode
            // replacement. In the refresh error case this sends the error text a second time.
            activity.postMessage(2, msg);
        }
        return false;
    }
    
    @Override
    public CacheListener[] getNaviIcons()
    {
        CacheListener icon3guc = CacheListener.fromResource(activity.getResources(),
                                                  R.drawable.navi_3guc);
        CacheListener iconSina = CacheListener.fromResource(activity.getResources(),
                                                  R.drawable.navi_sina);
        CacheListener iconUzone = CacheListener.fromResource(activity.getResources(),
                                                    R.drawable.navi_uzone);
        CacheListener iconBibei = CacheListener.fromResource(activity.getResources(),
                                                    R.drawable.navi_bibei);
        // The array order follows the four drawables above.
        CacheListener imgCache[] = { icon3guc, iconSina, iconUzone, iconBibei };
        return imgCache;
    }
}
