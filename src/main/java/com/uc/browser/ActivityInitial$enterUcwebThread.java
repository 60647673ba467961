/*
 * Runs the first-time setup of AppSettings off the main thread; ActivityInitial.startLoading
 * starts it when the core is not yet initialized. It fills in screen metrics and device
 * identifiers, then initializes the core with the activity's loadCallback, so progress comes back
 * through onStatus. It then loads default settings, registers the callback and starts the core.
 * Afterwards it keeps yielding until the activity finishes. If back was pressed before finishing,
 * it finishes the activity itself and marks AppSettings for exit.
 */
package com.uc.browser;

import android.os.Looper;
import android.telephony.TelephonyManager;

import base.system.Profile;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.device.DeviceInfo;
import com.uc.setting.SettingManager;

class ActivityInitial$enterUcwebThread extends Thread {
    final ActivityInitial activity;

    ActivityInitial$enterUcwebThread(ActivityInitial activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A looper is prepared so that a Handler can be created on this thread. Looper.loop is
        // never called, so this thread processes no messages.
        Looper.prepare();
        try 
        {
            // Loops until the activity finishes. Setup runs on each pass where AppSettings still
            // reports uninitialized, so a setup whose exception was swallowed is attempted again.
            while (true)
            {
                //not initialized already
                if (!AppSettings.getInstance().isInitialized())
                {
                    try{
                        activity.initMetrics();
                        // read device id and subscriber from telephony manager
                        if (DeviceInfo.deviceId == null || DeviceInfo.deviceId.length() == 0)
                        {
                            TelephonyManager phone = (TelephonyManager) activity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
                            DeviceInfo.deviceId = phone.getDeviceId();
                            AppSettings.getInstance().setDeviceId(DeviceInfo.deviceId);
                            String subscriberID = phone.getSubscriberId(); // IMSI
                            AppSettings.getInstance().setSubscriberId(subscriberID);
                        }
                        // Receiving loadCallback here is what routes the core's status codes to
                        // ActivityInitial$2.onStatus.
                        AppSettings.getInstance().init(activity.loadCallback);
                        
                        AppSettings.getInstance().setBottomSpace((int)(activity.getResources().getDimension(R.dimen.webpage_bottom_space)));
                        
                        // This check sits before settings load, so a back press during init stops
                        // setup here and exits.
                        if (activity.exitRequested && !activity.finished) 
                        {
                            activity.finish();
                            AppSettings.getInstance().setExit(true);
                            break;
                        }
                        SettingManager.getInstance().load(Profile.getDefault());
                        
                        activity.registerCallback();
                        AppSettings.getInstance().start();
                    }catch (Exception e){}
                }
                // Yields between passes. The exit check repeats the one above for passes where
                // setup was skipped.
                Thread.yield();
                if (activity.exitRequested && !activity.finished) {
                    activity.finish();
                    AppSettings.getInstance().setExit(true);
                    break;
                }
                // finished is set by openBrowser or by onStatus, and it ends the loop.
                if (activity.finished)
                {
                    break;
                }
            }
        }
        catch (Exception e) 
        {
            // Even after an outer failure, a pending exit request still finishes the activity and
            // marks the core for exit.
            try {
                if (activity.exitRequested && !activity.finished)
                {
                    activity.finish();
                    AppSettings.getInstance().setExit(true);
                }
            }
            catch (Exception e2) {
            }
        }
    }
}
