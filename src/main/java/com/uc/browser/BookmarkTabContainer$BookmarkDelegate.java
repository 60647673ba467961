package com.uc.browser;

import common.data.model.BookmarkEntry;

/**
 * What the user does with the entries of a BookmarkTabContainer. tab is 0 for bookmarks and 1 for
 * history; index is the row of the entry or of its folder, position its row inside the folder (-1
 * outside one).
 */
public interface BookmarkTabContainer$BookmarkDelegate {
    /** An entry was tapped; mode is 1 inside a folder, else 0. */
    void openBookmark(BookmarkEntry entry, int tab, int mode, int position);

    /** An entry or folder was long-pressed. */
    void onBookmarkSelected(BookmarkEntry entry, int tab, int index, int position);

    /** A history entry's bookmark box was ticked (add it to bookmarks) or cleared (remove it). */
    void onBookmarkChecked(BookmarkEntry entry, int tab, boolean checked);
}
