/*
 * Applies loading-screen changes for ActivityInitial on the thread that built it, which is the
 * thread that constructs the activity, because it is created in a field initializer. Other threads
 * therefore send message codes through postMessage and never touch views directly. Code 3 builds
 * and shows a fresh loading view, 1 opens the browser, 2 sets text from the message object, 5
 * shows the error state and 4 the completed state. Any other code is ignored.
 */
package com.uc.browser;

import android.os.Handler;
import android.os.Message;

class ActivityInitial$1 extends Handler {
    final ActivityInitial activity;

    ActivityInitial$1(ActivityInitial activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
        {
            // show a new loading view
            case 3:
            {
                activity.loadingView = new ViewInitialLoading(activity);
                activity.setContentView(activity.loadingView);
                if (activity.loadingView != null)
                { 
                    activity.loadingView.startAnimation();
                }
            }
            break;
            // open the browser
            case 1:
                activity.openBrowser(); 
                break;
            // show text
            case 2:
            {
                // Text updates are dropped when no object was sent or when onDestroy has already
                // released the view.
                if (msg.obj != null &&activity.loadingView != null) {
                    activity.loadingView.setText(msg.obj.toString());
                }
            }
            break;
            // loading failed
            case 5:
            {
                if (activity.loadingView != null)
                {
                    activity.loadingView.showError();
                }
            }
            break;
            // loading completed
            case 4:
            {
                if (activity.loadingView != null)
                {
                    activity.loadingView.showComplete();
                }
            }
            break;
            default:
                break;
        }
    }
}
