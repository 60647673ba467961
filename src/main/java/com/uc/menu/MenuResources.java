/*
 * Fixed numbers for the built-in menus, passed around as plain ints. 4 and 7 are not taken, so a
 * new menu needs a number not listed here to stay distinct from the others.
 */
package com.uc.menu;

/**
 * Numbers of the built-in menus that MenuLoader.load fills (see MenuDefinitions).
 */
public class MenuResources {
    public static final int MORE_MENU = 1;
    public static final int BOOKMARK_MENU = 2;
    public static final int HISTORY_MENU = 3;
    public static final int DOWNLOADING_MENU = 5;
    public static final int DOWNLOADED_MENU = 6;
    public static final int IMAGE_MENU = 8;
    public static final int LINK_MENU = 9;
    public static final int DEFAULT_MENU = 10;
    public static final int MAINPAGE_MENU = 11;
    public static final int MAINPAGE_LINK_MENU = 12;
    public static final int JUC_IMAGE_MENU = 13;
    public static final int JUC_LINK_MENU = 14;
    public static final int JUC_PAGE_MENU = 15;
    /** The actions on the text selected in select mode. */
    public static final int TEXT_MENU = 16;
}
