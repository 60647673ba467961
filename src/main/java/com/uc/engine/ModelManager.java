/*
 * Keeps no model state itself: setModel only sends message 165 to the browser instance, and sends
 * nothing while that instance is null.
 */
package com.uc.engine;

import com.uc.browser.ModelBrowser;

/**
 * The browse-model switch (0 fit to screen, 1 standard, 2 zoom view; the choice itself is kept in the
 * "uc_pref_browser_model" setting). Android's WebView does the page engine's part: every page view reads the
 * choice again with its content settings.
 */
public class ModelManager {
    private static final ModelManager instance = new ModelManager();

    public static ModelManager getInstance() {
        return instance;
    }

    public void setModel(int model) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(165);
        }
    }
}
