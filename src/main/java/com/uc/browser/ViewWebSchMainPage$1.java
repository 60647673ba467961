/*
 * Forwards the search-bar renderer's invalidate requests to the page through postInvalidate, which
 * may be called from any thread.
 */
package com.uc.browser;

import com.uc.ui.InvalidateListener;

class ViewWebSchMainPage$1 implements InvalidateListener {
    final ViewWebSchMainPage page;

    ViewWebSchMainPage$1(ViewWebSchMainPage viewWebSchMainPage) {
        this.page = viewWebSchMainPage;
    }

    @Override
    public void onInvalidate() {
        this.page.postInvalidate();
    }
}
