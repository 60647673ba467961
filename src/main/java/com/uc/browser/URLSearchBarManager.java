/*
 * Holds three listener objects that route search and address input to the ModelBrowser singleton.
 * Each callback looks up the singleton again and does nothing when it is null, so the listeners
 * can be handed out before the browser exists. Submit paths close the dialog first and then post a
 * message carrying the text; cancel paths only close it.
 */
package com.uc.browser;

import android.content.Context;

import com.uc.widget.bar.SearchBarListener;

/**
 * Listeners of the browser's search and address inputs: the search dialog, the address dialog and
 * the main page search bar. Each closes its dialog and hands the input to the browser.
 */
public class URLSearchBarManager {
    private final WebsiteSearchSchDialog.SearchBarListener schListener = new WebsiteSearchSchDialog.SearchBarListener() {
        public void onSearchSubmit(String engineUrl) {
            // The browser is read once into a local, so the hide and the send act on the same
            // instance.
            ModelBrowser browser = ModelBrowser.getInstance();
            if (browser != null) {
                browser.hideSchSearchDialog();
                // Sent after the dialog is hidden, so the dialog is gone by the time the browser
                // handles the engine URL.
                browser.sendMessage(11, engineUrl);
            }
        }

        // Dismissal needs no action here; only submit and cancel call the browser.
        public void onDialogDismissed() {
        }

        public void onCancel() {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().hideSchSearchDialog();
            }
        }
    };

    private final WebsiteSearchWebDialog$URLBarListener webListener = new WebsiteSearchWebDialog$URLBarListener() {
        public void onCancel() {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().hideWebSearchDialog();
            }
        }

        public void onSearch(String s) {
            ModelBrowser browser = ModelBrowser.getInstance();
            if (browser != null) {
                browser.hideWebSearchDialog();
                // Same message as a URL typed into the control bar's address input.
                browser.sendMessage(119, 1, s);
            }
        }

        public void onDialogDismissed() {
        }
    };

    private final SearchBarListener searchListener = new SearchBarListener() {
        public void onAddressClicked() {
            if (ModelBrowser.getInstance() != null) {
                // Tapping the main page's address field opens the web search dialog instead of
                // editing in place.
                ModelBrowser.getInstance().showWebSearchDialog(null, 0);
            }
        }

        public void onSearchClicked() {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().showSearch("");
            }
        }
    };

    public URLSearchBarManager(Context context) {
    }

    /**
     * Each getter returns the same instance on every call; the manager holds no other state.
     */
    public WebsiteSearchSchDialog.SearchBarListener getSchListener() {
        return schListener;
    }

    public WebsiteSearchWebDialog$URLBarListener getWebListener() {
        return webListener;
    }

    public SearchBarListener getSearchListener() {
        return searchListener;
    }
}
