/*
 * Plain mutable data holder with public fields and no behaviour. Numeric fields left unset stay 0,
 * which for folder means the root.
 */
package common.data.model;

import android.graphics.Bitmap;

/**
 * One row of the browser's lists: a bookmark or folder, a history or navigation entry, a search
 * engine or a suggestion.
 */
public class BookmarkEntry {
    public int id;
    /** id of the parent folder, 0 = root */
    public int folder;
    /** 6 = reading-mode item */
    public int category;
    /** row kind in suggestion lists: 1 bookmark, 2/3 navigation, 4/5 hot site, 101 search */
    public int itemType;
    public String title;
    public String url;
    public boolean isFolder;
    /** navigation slot set by the user */
    public boolean custom;
    /** 1 = WAP page */
    public byte pageType;
    public byte pageAttribute;
    public Bitmap icon;
}
