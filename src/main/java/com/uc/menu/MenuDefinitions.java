package com.uc.menu;

import com.browser.R;

/**
 * The built-in menus: for each menu, its groups of item labels. Group g of menu n has the id
 * (n << 16) | (g << 12) (0 for the first group), and its k-th item (from 1) that id plus k.
 */
public class MenuDefinitions {
    public static final int fileMaintainMenu = 7;

    static int[][] get(int menu) {
        switch (menu) {
        case MenuResources.MORE_MENU:
            return new int[][] { { R.string.menu_ctx_import, R.string.export_bookmark, R.string.menu_ctx_open,
                    R.string.dialog_title_deleteall } };
        case MenuResources.BOOKMARK_MENU:
            return new int[][] { { R.string.menu_ctx_open_background, R.string.menu_ctx_open_newwindow,
                    R.string.dialog_title_editbookmark, R.string.add_to_navigation,
                    R.string.dialog_title_deletebookmark, R.string.dialog_title_renamefolder,
                    R.string.dialog_title_deletefolder, R.string.share_link } };
        case MenuResources.HISTORY_MENU:
            return new int[][] { { R.string.menu_ctx_open_background, R.string.add_to_navigation,
                    R.string.menu_ctx_delete } };
        case MenuResources.DOWNLOADING_MENU:
            return new int[][] { { R.string.menu_ctx_redownload, R.string.menu_ctx_delete,
                    R.string.dialog_title_fileattr } };
        case MenuResources.DOWNLOADED_MENU:
            return new int[][] { { R.string.menu_ctx_open, R.string.menu_ctx_redownload, R.string.menu_ctx_delete,
                    R.string.dialog_title_fileattr, R.string.menu_ctx_install_page,
                    R.string.menu_ctx_install_package } };
        case fileMaintainMenu:
            return new int[][] { { R.string.menu_ctx_paste },
                    { R.string.menu_ctx_copy, R.string.menu_ctx_cut, R.string.dialog_title_rename,
                            R.string.dialog_title_deletefile, R.string.dialog_title_renamefolder,
                            R.string.dialog_title_deletefolder, R.string.dialog_title_fileattr } };
        default:
            return new int[0][];
        }
    }
}
