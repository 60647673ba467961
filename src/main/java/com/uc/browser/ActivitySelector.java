/*
 * Builds a list of the controller's search engines with a two-button control bar below it.
 * onCreate fills the list and registers this activity as the bar's listener, so confirm and cancel
 * arrive through onBarItemClick. When the engine list is missing or empty, the activity sets
 * RESULT_CANCELED and asks to finish during onCreate. While focused, it registers itself with the
 * browser model and shows any menu ActivityBrowser has pending.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import sdk.stat.core.StatManager;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.theme.ThemeManager;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;
import com.uc.widget.ControlBarButton;

import java.util.Vector;

/**
 * Lets the user pick a share engine. Confirm stores the choice and sends the browser
 * "ext:sharepage", followed by the address that a share intent names.
 */
public class ActivitySelector extends Activity implements
        BarItemListener {
    public static final String SELECT_TAG = "select";
    private ListView engineList;
    private BarLayout controlBar;
    private ControlBarButton confirmButton;
    private ControlBarButton cancelButton;

    private boolean populateEngineList() {
        boolean result = true;
        Vector engineVector = AppSettings.getInstance().getController().getSearchEngines();
        // A null vector counts as empty, so the method reports false and onCreate closes the
        // activity.
        boolean empty = engineVector!=null?engineVector.isEmpty():true;
        if (empty) {
            result = false;
        } else {
            AdapterSearchEngineList adapter = new AdapterSearchEngineList();
            adapter.setEngines(engineVector);

            engineList = (ListView) findViewById(R.id.selector_list);
            engineList
                    .setDivider(new ColorDrawable(ThemeManager.getInstance().getColor(108)));
            engineList.setDividerHeight(1);
            engineList.setSelector(ThemeManager.getInstance().getDrawable(10238));
            engineList.setAdapter(adapter);
            engineList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // The first engine starts checked, so confirming without touching the list stores
            // index 0.
            engineList.setItemChecked(0, true);
            engineList.requestFocus();
        }
        return result;
    }

    private void setupControlBar() {
        controlBar = (BarLayout) findViewById(R.id.controlbar);

        Resources resources = getResources();
        ThemeManager themeManager = ThemeManager.getInstance();
        int itemWidth = themeManager
                .getDimen(R.dimen.controlbar_item_width_2);
        int itemHeight = themeManager
                .getDimen(R.dimen.controlbar_height);
        int textSize = (int) resources
                .getDimension(R.dimen.controlbar_text_size);
        int itemPaddingTop = (int) resources.getDimension(R.dimen.controlbar_item_paddingTop);

        // Both buttons share the two-item width and the bar height set here.
        controlBar.itemLayout.setItemSize(itemWidth, itemHeight);

        // Each button's id is its string resource, which is what onBarItemClick switches on.
        confirmButton = new ControlBarButton(R.string.confirm,0,0);
        confirmButton.setIcons(0, 0);
        confirmButton.setTextSize(textSize);
        confirmButton.setText((String) resources.getText(R.string.confirm));
        confirmButton.setPadding(0, itemPaddingTop, 0, 4);
        confirmButton.setTextColor(ThemeManager.getInstance().getColor(10));        
        controlBar.addItem(confirmButton);
        
        cancelButton = new ControlBarButton(R.string.cancel,0,0);
        cancelButton.setIcons(0, 0);
        cancelButton.setTextSize(textSize);
        cancelButton.setText((String) resources.getText(R.string.cancel));
        cancelButton.setPadding(0, itemPaddingTop, 0, 4);
        cancelButton.setTextColor(ThemeManager.getInstance().getColor(10));
        controlBar.addItem(cancelButton);

        controlBar.layoutItems();
        // The listener is attached after layout. Clicks then arrive in onBarItemClick.
        controlBar.setItemListener(this);
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int,
     *      android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 86 with RESULT_OK closes the selector, and this returns
        // RESULT_CANCELED to its own caller.
        if (86 == requestCode
                && Activity.RESULT_OK == resultCode) {

            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBrowser.setupWindow(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selector);
        View v = findViewById(R.id.selector_list);
        v.setBackgroundColor(ThemeManager.getInstance().getColor(83));
        // On an empty list finish is requested, but setupControlBar still runs, because finish
        // does not return from onCreate.
        if (!populateEngineList()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        setupControlBar();
    }

    /**
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (ModelBrowser.getInstance() != null) {
                // The search key sends message 146 with this activity to the browser model and is
                // consumed.
                ModelBrowser.getInstance().sendMessage(146, this);
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return (result);
    }

    /**
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().setActivity(this);
            }
        }
        if (hasFocus) {
            if (ActivityBrowser.hasPendingMenu()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                ActivityBrowser.showMenu(this);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onBarItemClick(BarItem item, int itemId) {
        switch(itemId) {
            case R.string.confirm:
                // The single checked row's position becomes the stored engine index.
                int index = engineList.getCheckedItemPosition();
                try {
                    // The browser's own share (ModelBrowser.shareUrl) names the address; else the page in front.
                    String shared = getIntent().getStringExtra("share_url");
                    String url = shared != null ? shared : AppSettings.getInstance().getCurrentUrl();
                    // A null address, or one starting with ext:, stores and sends nothing; the
                    // selector still closes below.
                    if (url != null
                            && !url.startsWith("ext:")) {
                        AppSettings.getInstance().setSearchEngine((byte) index);
                        ModelBrowser.getInstance().sendMessage(11,"ext:sharepage" + (shared != null ? ":" + shared : ""));
    
                        // A non-empty tag string adds to statistic counter 2.
                        String tagStr = AppSettings.getInstance().getTagString();
                        if (tagStr != null && tagStr.length() > 0) {
                            StatManager.addCount(2, tagStr);
                        }
                        finish();
                    }
                }catch (Exception e) {
                }
                // finish runs on every confirm path, including when the body above threw, so
                // confirm always closes the selector.
                finish();
                break; 
    
            case R.string.cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
                
            default:
                break;
        }
    }
}
