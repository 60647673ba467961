/*
 * Maps a menu number to its item ids in display order, and an item id to its label string
 * resource; MenuLoader combines the two. Ids repeat across menus and keep their label, so 655361,
 * for instance, has the same label in the image, link and default menus. Only the file-maintenance
 * and text menus use groups; all other ids here have no bits in 0xF000.
 */
package com.uc.menu;

import com.browser.R;

/**
 * The built-in menus: the item ids of each menu in order, and the label of every item id. An id
 * with bits in 0xF000 belongs to the group (id & ~0xFFF); the others are in no group.
 */
public class MenuDefinitions {
    /**
     * Not one of MenuResources' numbers, so items() matches it through this constant.
     */
    public static final int fileMaintainMenu = 7;

    /**
     * A new array is returned on each call; an unknown menu number gives an empty one, so nothing
     * is added.
     */
    static int[] items(int menu) {
        switch (menu) {
        case MenuResources.MORE_MENU:
            return new int[] { 65537, 65538, 65539, 65540 };
        case MenuResources.BOOKMARK_MENU:
            return new int[] { 131073, 131074, 131075, 131076, 131077, 131078, 131079, 131080 };
        case MenuResources.HISTORY_MENU:
            return new int[] { 196609, 196610, 196611 };
        case MenuResources.DOWNLOADING_MENU:
            return new int[] { 327681, 327682, 327683 };
        case MenuResources.DOWNLOADED_MENU:
            return new int[] { 393217, 393218, 393219, 393220, 393221, 393222 };
        case fileMaintainMenu:
            // All but the first id have bits in 0xF000: 462849 (0x71001) falls in group 462848,
            // while 458753 (0x70001) is in no group.
            return new int[] { 458753, 462849, 462850, 462851, 462852, 462853, 462854, 462855 };
        case MenuResources.IMAGE_MENU:
            return new int[] { 655372, 655362, 655363, 655361, 655369, 655364, 655365, 655366, 655367, 655368 };
        case MenuResources.LINK_MENU:
            return new int[] { 655361, 655369, 655362, 655363, 655364, 655365, 655366, 655367, 655368 };
        case MenuResources.DEFAULT_MENU:
            return new int[] { 655364, 655365, 655366, 655371, 655367, 655361, 655369, 655368 };
        case MenuResources.MAINPAGE_MENU:
            return new int[] { 720900, 720897 };
        case MenuResources.MAINPAGE_LINK_MENU:
            return new int[] { 720901, 720898, 720899, 720900, 720897 };
        case MenuResources.JUC_IMAGE_MENU:
            return new int[] { 589837, 589825, 589831, 589828, 589826, 589827, 589829, 589830, 589832 };
        case MenuResources.JUC_LINK_MENU:
            return new int[] { 589836, 589833, 589831, 589834, 589828, 589829, 589830, 589832 };
        case MenuResources.JUC_PAGE_MENU:
            return new int[] { 589828, 589829, 589830, 589826, 589827, 589831, 589834, 589835, 589832 };
        case MenuResources.TEXT_MENU:
            // 4097 (0x1001) and its neighbours all fall in group 4096.
            return new int[] { 4097, 4098, 4099 };
        default:
            return new int[0];
        }
    }

    /**
     * Several ids share one label resource. An id with no case of its own, such as 65539 in the
     * more menu or 655362 in the image and link menus, falls to the default open label.
     */
    static int label(int id) {
        switch (id) {
        case 65537:
            return R.string.menu_ctx_import;
        case 65538:
            return R.string.export_bookmark;
        case 65540:
            return R.string.dialog_title_deleteall;
        case 131073:
        case 196609:
        case 655369:
        case 589833:
        case 720898:
            return R.string.menu_ctx_open_background;
        case 131074:
        case 655361:
        case 589836:
        case 720901:
            return R.string.menu_ctx_open_newwindow;
        case 131075:
            return R.string.dialog_title_editbookmark;
        case 131076:
        case 196610:
        case 655366:
            return R.string.menu_ctx_add_navigation;
        case 589830:
            return R.string.browser_dialog_page_attrs;
        case 131077:
            return R.string.dialog_title_deletebookmark;
        case 131078:
        case 462853:
            return R.string.dialog_title_renamefolder;
        case 131079:
        case 462854:
            return R.string.dialog_title_deletefolder;
        case 131080:
        case 655367:
        case 589831:
            return R.string.share_link;
        case 196611:
        case 327682:
        case 393219:
            return R.string.menu_ctx_delete;
        case 327681:
        case 393218:
            return R.string.menu_ctx_redownload;
        case 327683:
        case 393220:
        case 462855:
            return R.string.dialog_title_fileattr;
        case 393221:
            return R.string.menu_ctx_install_page;
        case 393222:
            return R.string.menu_ctx_install_package;
        case 458753:
            return R.string.menu_ctx_paste;
        case 462849:
        case 4097:
            return R.string.menu_ctx_copy;
        case 4098:
            return R.string.menu_ctx_share;
        case 462850:
            return R.string.menu_ctx_cut;
        case 393217:
        case 462851:
            return R.string.dialog_title_rename;
        case 462852:
            return R.string.dialog_title_deletefile;
        case 655363:
            return R.string.menu_ctx_download_link;
        case 655364:
        case 589828:
        case 720900:
            return R.string.menu_ctx_new_window;
        case 655365:
        case 589829:
            return R.string.menu_addbookmark;
        case 655368:
        case 589832:
        case 720897:
            return R.string.menu_ctx_close_window;
        case 655371:
        case 589835:
            return R.string.menu_select_copy;
        case 655372:
        case 589825:
            return R.string.save_image_dialog_title;
        case 589826:
            return R.string.menu_ctx_save_page;
        case 589827:
            return R.string.menu_ctx_offline;
        case 589834:
        case 720899:
        case 4099:
            return R.string.sch_search;
        case 589837:
            return R.string.menu_ctx_view_image;
        default:
            return R.string.menu_ctx_open;
        }
    }
}
