/*
 * Extends the browser bar with five text-only tool buttons and switches between the two button
 * sets. updateState reads the parent ViewMainpage's mode and the tab mode to decide what is
 * visible; ViewMainpage.setMode and setTabMode call it. Clicks on the tool ids go to the
 * BookmarkPageView given by setBookmarkView, and other ids fall through to the browser bar.
 */
package com.uc.browser;

import android.content.Context;

import com.browser.R;
import com.uc.widget.BarItem;
import com.uc.widget.ControlBarButton;

/**
 * The home page's bar. Over the navigation it is the browser's bar; over the bookmark page it
 * carries that page's tools, which depend on the tab: bookmarks get add bookmark, new folder and
 * more, history gets delete all. The tools' ids are the actions BookmarkPageView takes.
 */
public class ViewMainBarMainPage extends ViewMainBar {

    private BookmarkPageView bookmarkView;
    private int tabMode;
    private final ControlBarButton btnNavi;
    private final ControlBarButton btnAddBookmark;
    private final ControlBarButton btnAddFolder;
    private final ControlBarButton btnMore;
    private final ControlBarButton btnClearHistory;

    public ViewMainBarMainPage(Context context) {
        // The superclass constructor has already added, laid out and refreshed the browser
        // buttons. The tools are appended after them, and updateState lays everything out again.
        super(context);
        btnNavi = addTool(-1, R.string.controlbar_back);
        btnAddBookmark = addTool(0, R.string.menu_addbookmark);
        btnAddFolder = addTool(1, R.string.dialog_title_newfolder);
        btnMore = addTool(2, R.string.controlbar_menu);
        btnClearHistory = addTool(3, R.string.dialog_title_deleteall);
        updateState();
    }

    private ControlBarButton addTool(int id, int text) {
        ControlBarButton button = addButton(new ControlBarButton(id, 0, 0), getResources().getString(text));
        // Tools carry text only: the icon size is set to zero after addButton applied the theme
        // size.
        button.setIcons(0, 0);
        return button;
    }

    void setBookmarkView(BookmarkPageView view) {
        bookmarkView = view;
    }

    /** 0: the bookmarks tab, 1: the history tab. */
    void setTabMode(int mode) {
        tabMode = mode;
        updateState();
    }

    /**
     * Shows the buttons for the page in front of the home page and its tab.
     */
    void updateState() {
        // Before the bar is attached, or while the parent is in mode 1, this is false and the
        // browser buttons show. For example, parent mode 0 with tabMode 1 leaves only btnNavi and
        // btnClearHistory visible.
        boolean bookmarks = getParent() instanceof ViewMainpage && ((ViewMainpage) getParent()).getMode() == 0;
        setShown(btnBack, !bookmarks);
        setShown(btnForward, !bookmarks);
        setShown(btnMenu, !bookmarks);
        setShown(btnWindow, !bookmarks);
        setShown(btnHome, !bookmarks);
        setShown(btnNavi, bookmarks);
        setShown(btnAddBookmark, bookmarks && tabMode == 0);
        setShown(btnAddFolder, bookmarks && tabMode == 0);
        setShown(btnMore, bookmarks && tabMode == 0);
        setShown(btnClearHistory, bookmarks && tabMode != 0);
        layoutItems();
        postInvalidate();
    }

    private static void setShown(BarItem item, boolean shown) {
        // Shown maps to 0 and hidden maps to 2 in BarItem's visibility.
        item.setVisibility(shown ? 0 : 2);
    }

    @Override
    public void onBarItemClick(BarItem item, int id) {
        // -1 is btnNavi, which switches the parent back to the navigation page; this assumes the
        // bar sits in a ViewMainpage.
        if (id == -1) {
            ((ViewMainpage) getParent()).setMode(1);
        } else if (id >= 0 && id <= 3) {
            // Tool clicks are dropped while no BookmarkPageView has been set.
            if (bookmarkView != null) {
                bookmarkView.onBarItemClick(item, id);
            }
        } else {
            super.onBarItemClick(item, id);
        }
    }
}
