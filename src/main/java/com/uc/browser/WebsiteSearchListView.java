/*
 * A plain ListView with only the layout-inflation constructor, so it can be declared in XML.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Suggestion list under the search and address inputs.
 */
public class WebsiteSearchListView extends ListView {
    public WebsiteSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
