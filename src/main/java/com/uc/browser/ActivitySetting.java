/*
 * Shows the settings screen: a title bar from a layout, with a SettingsView placed below it.
 * Settings are prepared in onCreate and written back in onPause, which also pushes the night-mode
 * value and several refresh messages to the browser model. The list position survives recreation
 * through the saved-instance keys. File-picker results are either sent with FileSender or written
 * into the view as a path.
 */
package com.uc.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browser.R;
import com.uc.plugin.FileSender;
import com.uc.setting.SettingManager;
import com.uc.setting.SettingsView;

/**
 * Settings Activity
 */
public class ActivitySetting extends ActivityWithUCMenu {

    SettingsView settingsView;
    public static final int REQUEST_SEND_FILE = 1;
    public static final int REQUEST_CHOOSE_FILE = 2;
    /**
     * These keys differ only in case, which Bundle treats as distinct keys.
     */
    private static final String KEY_OFFSET = "K";
    private static final String KEY_INDEX = "k";

    private void sendChosenFile(Intent data) {

        // Nothing is sent without result data or extras. Otherwise the path and name are joined
        // with a slash, e.g. dir and a.txt give dir/a.txt.
        if (null == data)
            return;
        Bundle bundle = data.getExtras();
        if (null == bundle)
            return;
        FileSender.send(this, bundle
                .getString("choose_file_path")
                + "/" + bundle.getString("choose_file_name"));
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int,
     *      android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch ignores resultCode, so a cancelled picker that still returns data reaches these
        // branches.
        switch (requestCode)
        {
            case REQUEST_SEND_FILE:
            {
                sendChosenFile(data);
            }
            break;
            case REQUEST_CHOOSE_FILE:
            {
                if (data != null)
                {
                    String path = data
                        .getStringExtra("choose_file_path");
                    String name = data
                        .getStringExtra("choose_file_name");
                    // The chosen folder is stored with a trailing slash, e.g. dir and sub give
                    // dir/sub/. A missing extra appears as the text null in the joined string.
                    settingsView.setPath(path + "/"
                            + name + "/");

                }
            }
            break;
        }
        // Result 77 finishes without calling the superclass. RESULT_OK also finishes this screen,
        // and the superclass still receives that result.
        if (resultCode == 77)
        {
            finish();
        }
        else
        {
            if (resultCode == RESULT_OK)
            {
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBrowser.setupWindow(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Settings are prepared before the view that displays them is created.
        SettingManager.getInstance().prepare();

        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.title_container, null);
        this.setContentView(root);
        TextView actTitle = (TextView) root.findViewById(R.id.Browser_TitleBar);
        actTitle.setText(R.string.activity_title_preference);

        settingsView = new SettingsView(this);

        settingsView.setFocusable(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        // The view fills the rest of the root below the title bar.
        lp.addRule(RelativeLayout.BELOW, R.id.Browser_TitleBar);
        root.addView(settingsView, lp);
    }

    /**
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(146, this);
            }
        }
        else 
        {
            result = super.onKeyUp(keyCode, event);
        }
        return (result);
    }

    @Override
    protected void onPause() {
        // update runs before the night mode is read, so the value sent reflects the state after
        // update.
        SettingManager.getInstance().update();

        int nightModeValue = SettingManager.getInstance().getNightMode();
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(57,Integer.valueOf(nightModeValue));
            ModelBrowser.getInstance().sendMessageToHandler(135);
            ModelBrowser.getInstance().sendMessageToHandler(161);
            ModelBrowser.getInstance().sendMessageToHandler(165);

            // Message 153 is sent only when the view reports that its log switch changed.
            if (settingsView.logSwitchChanged) {
                ModelBrowser.getInstance().sendMessageToHandler(153);
            }
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        // getInt returns 0 for a missing key, so only a saved -1 skips restoring.
        int index = state.getInt(KEY_INDEX);
        if (index != -1) 
        {
            settingsView.restorePosition(index, state.getInt(KEY_OFFSET));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save related information
        outState.putInt(KEY_INDEX, settingsView.getSelectedIndex());
        outState.putInt(KEY_OFFSET, settingsView.getOffset());
    }

    /**
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is requested on every focus change, whether focus was gained or lost.
        settingsView.requestFocus();
        if (hasFocus) {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().setActivity(this);
            }
        }
        if (hasFocus) {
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

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title restores the default settings title instead of blanking the bar.
        if (title == null || title.equals("")) {
            TextView actTitle = (TextView) findViewById(R.id.Browser_TitleBar);
            actTitle.setText(R.string.activity_title_preference);
        } else {
            TextView actTitle = (TextView) findViewById(R.id.Browser_TitleBar);
            actTitle.setText(title);
        }
    }
}
