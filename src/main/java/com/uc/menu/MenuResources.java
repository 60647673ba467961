package com.uc.menu;

/**
 * Numbers of the built-in menus (see MenuDefinitions). Item ids of menu n are n << 16 plus the
 * item's place.
 */
public class MenuResources {
    public static final int MORE_MENU = 1;
    public static final int BOOKMARK_MENU = 2;
    public static final int HISTORY_MENU = 3;
    public static final int DOWNLOADING_MENU = 5;
    public static final int DOWNLOADED_MENU = 6;
}
