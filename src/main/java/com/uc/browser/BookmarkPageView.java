/*
 * Bookmark and history page: it inflates a layout whose BookmarkTabContainer lists entries and
 * reports selections, checkbox changes and opens back here through delegate callbacks. A selection
 * is stored in selectedBookmark and selectedIndex, then a context menu is loaded for the tab, and
 * onMenuItemSelected turns each choice into a dialog, an intent or a ModelBrowser message. Dialog
 * builders attach the numbered listener classes, whose clicks call back into methods such as
 * addFolder, editBookmark and exportBookmarkFile and then refresh the tab container.
 * BookmarkManager result codes choose between a success toast, error toasts and, for code 3 from
 * add or update, a follow-up replace or move confirmation.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.browser.R;

import common.data.model.BookmarkEntry;

import com.uc.core.AppSettings;
import com.uc.core.BookmarkManager;
import com.uc.menu.BrowserMenu;
import com.uc.menu.MenuItemListener;
import com.uc.menu.MenuLoader;
import com.uc.menu.MenuPanel;
import com.uc.menu.MenuResources;
import com.uc.widget.BarItemListener;
import com.uc.widget.BarItem;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Vector;

public class BookmarkPageView extends RelativeLayout implements BookmarkTabContainer$BookmarkDelegate, TabContainer$onTabChangedListener, MenuItemListener, BarItemListener, ThemeListener {
  public static final int MAX_BOOKMARKS = 100;
  public static final int MAX_FOLDERS = 200;
  /**
   * tabIndex values reported by the tab container; showContextMenu, openBookmark,
   * onBookmarkChecked and onBookmarkSelected branch on them.
   */
  private static final int TAB_BOOKMARKS = 0;
  private static final int TAB_HISTORY = 1;
  /**
   * Ids for showDialog, which builds a new dialog through onCreateDialog on every call instead of
   * reusing one.
   */
  private static final int DIALOG_RENAME_FOLDER = 0;
  private static final int DIALOG_DELETE_BOOKMARK = 1;
  private static final int DIALOG_NEW_FOLDER = 2;
  private static final int DIALOG_DELETE_ALL_BOOKMARKS = 3;
  private static final int DIALOG_DELETE_FOLDER = 4;
  private static final int DIALOG_NEW_BOOKMARK = 5;
  private static final int DIALOG_EDIT_BOOKMARK = 6;
  /**
   * Same value as the tabIndex that onBarItemClick passes to showContextMenu to load the "more"
   * menu.
   */
  private static final int MENU_MORE = 4097;

  /**
   * Set once in initView from AppSettings; the listener classes read it directly for folder
   * lookups, deletes and deleteAll.
   */
  BookmarkManager bookmarkModel;

  private ViewMainBarMainPage mainBar;
  /**
   * Index reported by the last onBookmarkSelected. The delete and edit flows treat it as a folder
   * index, and values at or past the folder count as the root.
   */
  int selectedIndex = 0;
  private int selectedPosition = 0;
  BookmarkTabContainer tabContainer;
  /**
   * Entry that the menu and dialogs act on. Only onBookmarkSelected assigns it, so rename, delete,
   * edit and share rely on a selection having happened first.
   */
  BookmarkEntry selectedBookmark;
  /**
   * Both menu objects are created on the first showContextMenu and reused afterwards; contextMenu
   * is cleared and refilled on each call.
   */
  private BrowserMenu contextMenu;
  private MenuPanel popupMenu;

  /**
   * Receives the delayed message 1 that showDialog posts for the two folder-name dialogs.
   */
  private Handler mHandler = new BookmarkPageView$1(this);

  /**
   * Both constructors run initView, so the layout, model and listeners are in place as soon as the
   * view exists.
   */
  public BookmarkPageView(Context context) {
    super(context);
    initView();
  }

  public BookmarkPageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * 拆分出主机名和路径,并且去掉://这样的头一截
   */
  public static final String[] splitHostAndPath(String url) {
    String hostAndPath = null;

    // A null url throws NullPointerException here.
    int protEnd = url.indexOf("://");
    if (-1 != protEnd && 6 > protEnd) {
      hostAndPath = url.substring(protEnd + 3);
    } else {
      hostAndPath = url;
    }
    //根据/ 分隔主机名和路径
    int hostEnd = hostAndPath.indexOf("/");
    String host = hostAndPath;
    String path = "";
    // hostEnd > 0 excludes a leading slash: "/x" keeps host "/x" and path "". For "host/a?b" the
    // host is "host" and the path is "/a?b".
    if (hostEnd > 0) {
      host = hostAndPath.substring(0, hostEnd);
      path = hostAndPath.substring(hostEnd);
      if (path == null || path.length() == 0) {
        path = "/";
      }
    } else {
      // With no slash, a question mark splits instead: "host?q=1" gives host "host" and path
      // "?q=1". With neither character, the path stays "".
      hostEnd = hostAndPath.indexOf("?");
      if (hostEnd > 0) {
        host = hostAndPath.substring(0, hostEnd);
        path = hostAndPath.substring(hostEnd);
      }
    }

    if (null != host) {
      if (host.endsWith(":")) {
        host = host.substring(0, host.length() - 1);//去掉最后的:
      }
    }
    // Element 0 is the host and element 1 the path; for a non-null url neither is null.
    String[] parts = new String[2];
    parts[0] = host;
    parts[1] = path;
    return parts;
  }

  /**
   * Builds the edit dialog prefilled from selectedBookmark. The spinner lists the root label, then
   * "root label/title" for each folder in getFolders order, which is the order editBookmark
   * indexes with position minus one.
   */
  private Dialog createEditBookmarkDialog(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.bookmark_dialog_editbookmark, null);
    final EditText nameField = (EditText) view.findViewById(R.id.bookmark_dlg_filename);
    final EditText pathField = (EditText) view.findViewById(R.id.bookmark_dlg_filepath);
    final Spinner folderSpinner = (Spinner) view.findViewById(R.id.bookmark_dlg_folder);
    nameField.requestFocus();
    ArrayList list = new ArrayList();
    String root = context.getString(R.string.dir_root);
    list.add(root);
    Vector folders = this.bookmarkModel.getFolders();
    int size = 0;
    if (folders != null) {
      size = folders.size();
    }

    for (int i = 0; i < size; i++) {
      list.add(root + "/" + ((BookmarkEntry) folders.elementAt(i)).title);
    }
    ArrayAdapter folderListAdapter = new ArrayAdapter(context, R.layout.bookmark_dialog_spinneritem, list);
    folderSpinner.setAdapter(folderListAdapter);
    nameField.setText(this.selectedBookmark.title);
    pathField.setText(this.selectedBookmark.url);

    // 第0项是根目录,所以文件夹下标要加一
    int selectedItemPosition = size > this.selectedIndex ? this.selectedIndex : -1;
    // With 3 folders, selectedIndex 1 selects spinner item 2; a selectedIndex of 3 or more falls
    // back to -1 and so selects item 0, the root.
    selectedItemPosition++;
    folderSpinner.setSelection(selectedItemPosition);

    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(getResources().getString(R.string.dialog_title_editbookmark));
    builder.setView(view);
    // OK sends the field texts and spinner position to editBookmark together with
    // selectedBookmark.id, read at click time.
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$4(this, nameField, pathField, folderSpinner));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$5(this));
    return builder.create();
  }

  /**
   * The message names the title of selectedBookmark as it was when the dialog was built. OK
   * deletes the entry from the folder that selectedIndex resolves to.
   */
  private Dialog createDeleteBookmarkDialog(Context context) {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(getResources().getString(R.string.dialog_title_deletebookmark));
    builder.addMessage(getResources().getString(R.string.dialog_msg_deletebookmark) + " " + this.selectedBookmark.title + " ?");
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$10(this));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$11(this));
    return builder.create();
  }

  /**
   * Reached from menu item 131079, which showContextMenu shows only for folder entries; OK removes
   * selectedBookmark through deleteFolder.
   */
  private Dialog createDeleteFolderDialog(Context context) {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(getResources().getString(R.string.dialog_title_deletefolder));
    builder.addMessage(getResources().getString(R.string.dialog_msg_deletefolder) + " " + this.selectedBookmark.title + " ?");
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$12(this));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$13(this));
    return builder.create();
  }

  /**
   * OK calls deleteAll on the model and refreshes the bookmark tab; cancel does nothing.
   */
  private Dialog createDeleteAllBookmarksDialog(Context context) {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(getResources().getString(R.string.dialog_title_deleteall));
    builder.addMessage(getResources().getString(R.string.dialog_msg_deleteall_bookmark));
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$14(this));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$15(this));
    return builder.create();
  }

  /**
   * Not one of the onCreateDialog ids. onBarItemClick creates and shows it directly.
   */
  private Dialog createDeleteAllHistoryDialog(Context context) {
    // OK clears the history held by AppSettings and refreshes the history tab.
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(getResources().getString(R.string.dialog_title_deleteall));
    builder.addMessage(getResources().getString(R.string.dialog_msg_deleteall_history));
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$25(this));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$26(this));
    return builder.create();
  }

  /**
   * Reads the manager's selected url and, when there is one, passes it to ModelBrowser with
   * message code 11, the same code openBookmark uses. Reached from menu item 65539.
   */
  private void loadSelectedUrl() {
    String url = AppSettings.getInstance().getBookmarkManager().getSelectedUrl();
    if (url != null)
      ModelBrowser.getInstance().sendMessage(11, url);
  }

  /**
   * bookmarkModel and tabContainer are assigned before onThemeChanged, because onThemeChanged reads
   * tabContainer. The theme listener is registered only after the first apply.
   */
  private void initView() {
    // The layout is inflated with no parent and then added, so this RelativeLayout wraps it.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.mainpage_bookmark, null);
    addView(view);
    this.bookmarkModel = AppSettings.getInstance().getBookmarkManager();
    this.tabContainer = (BookmarkTabContainer) findViewById(R.id.tab_container);
    ThemeManager theme = ThemeManager.getInstance();
    this.tabContainer.setOnTabChangedListener(this);
    onThemeChanged();
    theme.addThemeListener(this);
    this.tabContainer.setBookmarkDelegate(this);
    // Fills the bookmark list once at construction; later changes call refreshBookmarks again
    // through the listeners.
    this.tabContainer.refreshBookmarks();
  }

  /**
   * Shows the file-name dialog only when both arguments are non-null. OK passes the edited name
   * and the unchanged path to exportBookmarkFile; the overwrite prompt's cancel button also
   * reopens this dialog with the same values.
   */
  final void showExportDialog(String path, String fileName) {
    if (path != null && fileName != null) {
      Context context = getContext();
      LayoutInflater factory = LayoutInflater.from(context);
      UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
      View view = factory.inflate(R.layout.bookmark_dialog_export, null);
      EditText nameField = (EditText) view.findViewById(R.id.bookmark_dlg_exportname);
      nameField.setText(fileName);
      ((TextView) view.findViewById(R.id.file_name)).setTextColor(ThemeManager.getInstance().getColor(78));
      builder.setTitle(getResources().getString(R.string.export_bookmark));
      builder.setView(view);
      builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$16(this, nameField, path));
      builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$17(this));
      builder.create().show();
    }
  }

  /**
   * Checks the name before asking the model. A null name, or one that is blank after trimming,
   * shows a toast and reopens the new-folder dialog with that text (null leaves the field empty).
   * Otherwise model result 0 shows success, 1 shows the empty-name message and 2 shows the
   * already-exists message.
   */
  final void addFolder(String name) {
    boolean error = false;
    BookmarkEntry folder = new BookmarkEntry();
    folder.title = name;
    folder.isFolder = true;
    if (folder.title == null) {
      error = true;
      Toast.makeText(getContext(), R.string.dirnamenotnull, Toast.LENGTH_SHORT).show();
    } else {
      // The model gets the trimmed name, so "  News " is stored as "News".
      folder.title = folder.title.trim();
      if (folder.title.length() == 0) {
        Toast.makeText(getContext(), R.string.dirnamenotnull, Toast.LENGTH_SHORT).show();
        error = true;
      }
    }
    if (error) {
      // The $6 listener still refreshes the bookmark tab after this returns, even though nothing
      // was added.
      createNewFolderDialog(getContext(), folder.title).show();
    } else {
      int result = this.bookmarkModel.addFolder(folder);
      if (result == 0)
        Toast.makeText(getContext(), R.string.msg_add_dir_success, Toast.LENGTH_SHORT).show();
      else if (1 == result)
        Toast.makeText(getContext(), R.string.dirnamenotnull, Toast.LENGTH_SHORT).show();
      else if (2 == result)
        Toast.makeText(getContext(), R.string.dirisexists, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Applies the same checks as addFolder to selectedBookmark. On error it reopens the rename
   * dialog with the rejected text; otherwise it writes the trimmed name into the entry, because
   * renameFolder on the model reads the new title from the entry itself.
   */
  final void renameFolder(String name) {
    Context context = getContext();
    boolean error = false;
    if (name == null) {
      error = true;
      Toast.makeText(context, R.string.dirnamenotnull, Toast.LENGTH_SHORT).show();
    } else {
      name = name.trim();
      if (name.length() == 0) {
        Toast.makeText(context, R.string.dirnamenotnull, Toast.LENGTH_SHORT).show();
        error = true;
      }
    }
    if (error) {
      createRenameFolderDialog(context, name).show();
    } else {
      this.selectedBookmark.title = name;
      int result = this.bookmarkModel.renameFolder(this.selectedBookmark);
      if (result == 0)
        Toast.makeText(context, R.string.msg_edit_success, Toast.LENGTH_SHORT).show();
      else if (1 == result)
        Toast.makeText(context, R.string.dirnamenotnull, Toast.LENGTH_SHORT).show();
      else if (2 == result)
        Toast.makeText(context, R.string.dirisexists, Toast.LENGTH_SHORT).show();
      // The refresh happens here because the rename listener does not refresh on its own.
      this.tabContainer.refreshBookmarks();
    }
  }

  /**
   * Passing null for text leaves the field empty. The menu opens it that way, and addFolder
   * reopens it with the rejected text.
   */
  private Dialog createNewFolderDialog(Context context, String text) {
    LayoutInflater factory = LayoutInflater.from(context);
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    View view = factory.inflate(R.layout.bookmark_dialog_newfolder, null);
    ((TextView) view.findViewById(R.id.bookmark_dlg_name)).setTextColor(ThemeManager.getInstance().getColor(7));
    EditText nameField = (EditText) view.findViewById(R.id.bookmark_dlg_foldername);
    if (text != null)
      nameField.setText(text);
    builder.setTitle(getResources().getString(R.string.dialog_title_newfolder));
    builder.setView(view);
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$6(this, nameField));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$7(this));
    return builder.create();
  }

  /**
   * Uses the same layout as the new-folder dialog with a different title. onCreateDialog prefills
   * it with the current folder title, and renameFolder reopens it with rejected text.
   */
  private Dialog createRenameFolderDialog(Context context, String text) {
    LayoutInflater factory = LayoutInflater.from(context);
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    View view = factory.inflate(R.layout.bookmark_dialog_newfolder, null);
    ((TextView) view.findViewById(R.id.bookmark_dlg_name)).setTextColor(ThemeManager.getInstance().getColor(7));
    EditText nameField = (EditText) view.findViewById(R.id.bookmark_dlg_foldername);
    if (text != null)
      nameField.setText(text);
    builder.setTitle(getResources().getString(R.string.dialog_title_renamefolder));
    builder.setView(view);
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$8(this, nameField));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$9(this));
    return builder.create();
  }

  /**
   * True only for a non-empty path that does not begin with "ext:". Null and "" give false, so
   * shareBookmark refuses such urls with a toast.
   */
  private boolean isNormalUrl(String path) {
    return (path != null) && (path.length() > 0) ? !path.startsWith("ext:") : false;
  }

  /**
   * Builds the add-bookmark dialog with empty fields. The spinner uses the literal label "root",
   * then "root/title" for each folder, and OK calls addBookmarkToFolder with the selected
   * position, where 0 means no folder.
   */
  private Dialog createNewBookmarkDialog(Context context) {
    LayoutInflater factory = LayoutInflater.from(context);
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    View view = factory.inflate(R.layout.bookmark_dialog_editbookmark, null);
    final EditText nameField = (EditText) view.findViewById(R.id.bookmark_dlg_filename);
    final EditText pathField = (EditText) view.findViewById(R.id.bookmark_dlg_filepath);
    Spinner folderSpinner = (Spinner) view.findViewById(R.id.bookmark_dlg_folder);
    ArrayList list = new ArrayList();
    list.add("root");
    Vector folders = this.bookmarkModel.getFolders();
    int i = 0;
    int size = 0;
    if (folders != null)
      size = folders.size();
    // The loop leaves through the return once i reaches size; with no folders the spinner holds
    // only the root item.
    while (true) {
      if (i >= size) {
        ArrayAdapter folderListAdapter = new ArrayAdapter(context, R.layout.bookmark_dialog_spinneritem, list);
        folderSpinner.setAdapter(folderListAdapter);
        builder.setTitle(getResources().getString(R.string.dialog_title_newbookmark));
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.alert_dialog_ok), new BookmarkPageView$2(this, nameField, pathField, folderSpinner));
        builder.setNegativeButton(getResources().getString(R.string.alert_dialog_cancel), new BookmarkPageView$3(this));
        return builder.create();
      }
      list.add("root" + "/" + ((BookmarkEntry) folders.elementAt(i)).title);
      ++i;
    }
  }

  /**
   * For a url accepted by isNormalUrl, builds "title url suffix", with a blank title reduced to
   * "": title "  " gives " url suffix". It sends the text, title and url as a 3-element array to
   * ModelBrowser with codes 94 and 0; otherwise it shows a failure toast.
   */
  public void shareBookmark() {
    if (isNormalUrl(this.selectedBookmark.url)) {
      String title = this.selectedBookmark.title;
      if (title == null || title.trim().length() == 0)
        title = "";
      String shareStr = title + " " + this.selectedBookmark.url
          + " " + getContext().getResources().getString(R.string.share_suffix);
      String[] bookmarkInfo = new String[3];
      bookmarkInfo[0] = shareStr;
      bookmarkInfo[1] = title;
      bookmarkInfo[2] = this.selectedBookmark.url;
      ModelBrowser.getInstance().sendMessage(94, 0, bookmarkInfo);
    } else {
      Toast.makeText(getContext(), R.string.share_fail, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Reloads both tabs and the main bar state; the null checks allow calling this before
   * setMainBar.
   */
  public void refresh() {
    if (this.tabContainer != null) {
      this.tabContainer.refreshBookmarks();
      this.tabContainer.refreshHistory();
    }
    if (this.mainBar != null)
      this.mainBar.updateState();
  }

  /**
   * Rebuilds the popup on each call: the menu is cleared, bound to the shared panel and shown,
   * then filled from a menu resource chosen by tabIndex. On the bookmark tab, a folder shows
   * 131078 and 131079 and hides the other listed items. A non-folder hides those two, shows
   * 131075, 131076 and 131077, and shows 131073 and 131074 only when the multi-window manager can
   * add a window.
   */
  public void showContextMenu(BookmarkEntry bookmark, int tabIndex) {
    if (this.contextMenu == null) {
      this.contextMenu = new BrowserMenu(getContext());
    }
    this.contextMenu.clear();
    if (this.popupMenu == null) {
      this.popupMenu = new MenuPanel(getContext());
      this.popupMenu.init();
    }
    this.popupMenu.setMenu(this.contextMenu);
    this.contextMenu.setPanel(this.popupMenu);
    this.popupMenu.setMenuItemListener(this);
    this.contextMenu.notifyChanged();
    this.popupMenu.show();
    if (tabIndex == TAB_BOOKMARKS) {
      MenuLoader.load(getContext(), MenuResources.BOOKMARK_MENU, this.contextMenu);
      BrowserMenu menu = this.contextMenu;
      // A null entry keeps the visibility that came from the loaded resource.
      if (bookmark != null) {
        if (bookmark.isFolder) {
          menu.findItem(131078).setVisible(true);
          menu.findItem(131079).setVisible(true);
          menu.findItem(131076).setVisible(false);
          menu.findItem(131073).setVisible(false);
          menu.findItem(131074).setVisible(false);
          menu.findItem(131075).setVisible(false);
          menu.findItem(131077).setVisible(false);
          menu.findItem(131080).setVisible(false);
        } else {
          menu.findItem(131076).setVisible(true);
          menu.findItem(131078).setVisible(false);
          menu.findItem(131079).setVisible(false);
          if ((ModelBrowser.getInstance() != null) && ModelBrowser.getInstance().getMultiWindowManager().canAddWindow()) {
            menu.findItem(131073).setVisible(true);
            menu.findItem(131074).setVisible(true);
          } else {
            menu.findItem(131073).setVisible(false);
            menu.findItem(131074).setVisible(false);
          }
          menu.findItem(131075).setVisible(true);
          menu.findItem(131077).setVisible(true);
        }

      }
    } else if (tabIndex == TAB_HISTORY) {
      BrowserMenu menu = this.contextMenu;
      MenuLoader.load(getContext(), MenuResources.HISTORY_MENU, this.contextMenu);
      // On the history menu, item 196609 uses the same window check, and 196610 is always shown.
      if ((ModelBrowser.getInstance() != null) && ModelBrowser.getInstance().getMultiWindowManager().canAddWindow()) {
        menu.findItem(196609).setVisible(true);
      } else {
        menu.findItem(196609).setVisible(false);
      }
      menu.findItem(196610).setVisible(true);
    } else if (tabIndex == MENU_MORE) {
      MenuLoader.load(getContext(), MenuResources.MORE_MENU, this.contextMenu);
      // Item 65540, which opens the delete-all dialog, is hidden only when both the folder list
      // and the root bookmark list are null.
      if ((AppSettings.getInstance().getBookmarkManager().getFolders() == null) && (AppSettings.getInstance().getBookmarkManager().getBookmarks(null) == null)) {
        this.contextMenu.findItem(65540).setVisible(false);
      }
    }
  }

  /**
   * Records a frequent visit only on the bookmark tab, then builds the url sent with code 11.
   * Category 6 prepends "ext:read_mode:" and turns reading mode on; pageType 1 then prepends
   * "wap:", so both give "wap:ext:read_mode:" plus the url. Nothing is sent when ModelBrowser has
   * no instance.
   */
  @Override
  public void openBookmark(BookmarkEntry bookmark, int tabIndex, int mode, int position) {
    if (tabIndex == TAB_BOOKMARKS) {
      AppSettings.getInstance().getFrequentVisits().addVisit(bookmark.title, bookmark.url, bookmark.pageType);
    }
    if (ModelBrowser.getInstance() != null) {
      String url = bookmark.url;
      if (6 == bookmark.category) {
        // 手动加入阅读模式
        if (!ModelBrowser.getInstance().isReadModeActive()) {
          // The tip appears only when reading mode is not already active; the mode is set to true
          // either way.
          Toast.makeText(getContext(), R.string.readingmode_tips_enter, Toast.LENGTH_SHORT).show();
        }
        url = "ext:read_mode:" + url;
        if (AppSettings.getInstance() != null) {
          AppSettings.getInstance().setReadingMode(true);
        }
      }
      if (1 == bookmark.pageType) {
        url = "wap:" + url;
      }
      ModelBrowser.getInstance().sendMessage(11, url);
    }
  }

  /**
   * Only the history tab reacts. Checking runs addBookmark with the entry's title, url and
   * pageType; unchecking calls deleteBookmark with a null folder and then shows a toast.
   */
  @Override
  public void onBookmarkChecked(BookmarkEntry bookmark, int tabIndex, boolean checked) {
    if (tabIndex == TAB_HISTORY) {
      if (checked) {
        addBookmark(bookmark.title, bookmark.url, bookmark.pageType);
      } else {
        AppSettings.getInstance().getBookmarkManager().deleteBookmark(null, bookmark);
        Toast.makeText(getContext(), R.string.del_bookmark_success, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Links the two views both ways so the bar can call back into this view; refresh and
   * onWindowFocusChanged update the bar afterwards.
   */
  public void setMainBar(ViewMainBarMainPage mainbar) {
    this.mainBar = mainbar;
    this.mainBar.setBookmarkView(this);
  }

  /**
   * Maps item ids to actions and returns true for every id, including unknown ones. Most branches
   * use selectedBookmark, and the url branches prepend "wap:" for pageType 1, as openBookmark
   * does.
   */
  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      default:
        break;
      case 131078:
        showDialog(DIALOG_RENAME_FOLDER);
        break;
      case 131077:
        showDialog(DIALOG_DELETE_BOOKMARK);
        break;
      case 131079:
        showDialog(DIALOG_DELETE_FOLDER);
        break;
      // Sends the url to ModelBrowser with codes 39 and 1 and records a frequent visit; 196609
      // does the same from the history menu.
      case 131073:
        if (1 == this.selectedBookmark.pageType) {
          ModelBrowser.getInstance().sendMessage(
              39, 1, "wap:" + this.selectedBookmark.url);
        } else {
          ModelBrowser.getInstance().sendMessage(
              39, 1, this.selectedBookmark.url);
        }
        if (this.selectedBookmark != null) {
          AppSettings.getInstance().getFrequentVisits().addVisit(this.selectedBookmark.title,
              this.selectedBookmark.url, this.selectedBookmark.pageType);
        }
        break;
      // Both ids start ActivityEditMyNavi with itemid -1, adding the entry's title, url and
      // pageType when there is a selection.
      case 131076:
      case 196610:
        Intent addMyNaviIntent = new Intent(getContext(), ActivityEditMyNavi.class);
        if (this.selectedBookmark != null) {
          addMyNaviIntent.putExtra("title", this.selectedBookmark.title);
          addMyNaviIntent.putExtra("url", this.selectedBookmark.url);
          addMyNaviIntent.putExtra("pagetype", this.selectedBookmark.pageType);// 添加保存类型
        }
        addMyNaviIntent.putExtra("itemid", -1);
        getContext().startActivity(addMyNaviIntent);
        break;
      // Opens the url through the multi-window manager's addWindow, prefixed with "wap:" for
      // pageType 1, then records a visit.
      case 131074:
        if ((ModelBrowser.getInstance().getMultiWindowManager() != null)
            && (this.selectedBookmark != null)) {
          if (1 == this.selectedBookmark.pageType) {
            ModelBrowser.getInstance().getMultiWindowManager().addWindow("wap:" + this.selectedBookmark.url);
          } else {
            ModelBrowser.getInstance().getMultiWindowManager().addWindow(this.selectedBookmark.url);
          }
          AppSettings.getInstance().getFrequentVisits()
              .addVisit(this.selectedBookmark.title,
                  this.selectedBookmark.url, this.selectedBookmark.pageType);
        }
        break;
      // Starts ActivityBookmarkEx with the EDITBOOKMARK action and the entry's url, title, folder
      // and id as extras.
      case 131075:
        Intent editBookmarkIntent = new Intent();
        editBookmarkIntent.setAction("COM.UC.EDITBOOKMARK");
        editBookmarkIntent.setClass(getContext(), ActivityBookmarkEx.class);
        editBookmarkIntent.putExtra("path", this.selectedBookmark.url);
        editBookmarkIntent.putExtra("filename", this.selectedBookmark.title);
        editBookmarkIntent.putExtra("folder", this.selectedBookmark.folder);
        editBookmarkIntent.putExtra("id", this.selectedBookmark.id);
        getContext().startActivity(editBookmarkIntent);
        break;
      // Category 6 entries are removed by id through deleteReadingItem and all others by url
      // through deleteHistory; the history tab refreshes even when nothing is selected.
      case 196611:
        if (this.selectedBookmark != null) {
          if (this.selectedBookmark.category == 6) {
            AppSettings.getInstance().deleteReadingItem(this.selectedBookmark.id);
          } else {
            AppSettings.getInstance().deleteHistory(this.selectedBookmark.url);
          }
        }
        this.tabContainer.refreshHistory();
        break;
      case 131080:
        shareBookmark();
        break;
      // Opens the export dialog with a fixed sdcard folder and a default file name.
      case 65538:
        String path = "/sdcard/Acmefavorite/";
        String fileName = "Acme" + "书签备份";
        showExportDialog(path, fileName);
        break;
      // Starts the file chooser in the export folder with request code 7, which onActivityResult
      // handles. The context must be an Activity, or the cast throws ClassCastException.
      case 65537:
        Intent intent = new Intent(getContext(), ActivityChooseFile.class);
        intent.putExtra("file_choose_state", 1);
        intent.putExtra("file_default_folder", "/sdcard/Acmefavorite");
        intent.putExtra("title_res_id", R.string.bookmark_file_choose_title);
        ((Activity) getContext()).startActivityForResult(intent, 7);
        break;
      case 65539:
        loadSelectedUrl();
        break;
      case 196609:
        if (this.selectedBookmark != null) {
          if (1 == this.selectedBookmark.pageType) {
            ModelBrowser.getInstance().sendMessage(
                39, 1, "wap:" + this.selectedBookmark.url);
          } else {
            ModelBrowser.getInstance().sendMessage(
                39, 1, this.selectedBookmark.url);
          }
          AppSettings.getInstance().getFrequentVisits().addVisit(this.selectedBookmark.title,
              this.selectedBookmark.url, this.selectedBookmark.pageType);
        }
        break;
      case 65540:
        showDialog(DIALOG_DELETE_ALL_BOOKMARKS);
        break;
    }
    return true;
  }

  /**
   * Type 0 sets tab mode 0 on the main bar and any other type sets mode 1; the index is not used.
   */
  @Override
  public void onTabStateChanged(int index, int type) {
    if (this.mainBar != null) {
      if (type == 0)
        this.mainBar.setTabMode(0);
      else
        this.mainBar.setTabMode(1);
    }
  }

  /**
   * A null or empty name shows a toast and stops, and a null path with a valid name does nothing.
   * An existing file goes to confirmOverwriteExport; otherwise the manager exports directly and a
   * toast reports the boolean result.
   */
  public void exportBookmarkFile(String path, String fileName) {
    Context context = getContext();
    if ((fileName == null) || (fileName.length() == 0)) {
      Toast.makeText(context, R.string.bookmarkfilenotnull, Toast.LENGTH_SHORT).show();
    } else if ((path != null) && (fileName != null)) {
      if (AppSettings.getInstance().fileExists(path, fileName))
        confirmOverwriteExport(path, fileName);
      else if (AppSettings.getInstance().getBookmarkManager().exportBookmarks(path, fileName))
        Toast.makeText(context, R.string.exportbookmarksuccess, Toast.LENGTH_LONG).show();
      else
        Toast.makeText(context, R.string.exportbookmarkfail, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * OK exports over the existing file; cancel reopens showExportDialog with the same path and name
   * so the user can pick another name.
   */
  public void confirmOverwriteExport(String path, String fileName) {
    Context context = getContext();
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.bookmarkfileexists));
    builder.addMessage(context.getString(R.string.confirmcoverbookmarkfile));
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$18(this, path, fileName, context));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$19(this, path, fileName));
    builder.create().show();
  }

  /**
   * Shown when importBookmarks returned 1. The positive button imports through importReplacing and
   * the neutral one through importIgnoring, both then refreshing the bookmark tab; cancel does
   * nothing.
   */
  public void confirmOverwriteImport(String path, String fileName) {
    Context context = getContext();
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(R.string.bookmarkisexists);
    builder.setMessage(R.string.confirmcoverbookmark);
    builder.setPositiveButton(R.string.coversamename, new BookmarkPageView$20(this, path, fileName, context));
    builder.setNeutralButton(R.string.ignoresamename, new BookmarkPageView$21(this, path, fileName, context));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$22(this));
    builder.create().show();
  }

  /**
   * Stores the selection for later menu and dialog actions, then shows the context menu unless the
   * entry is a folder on the history tab.
   */
  @Override
  public void onBookmarkSelected(BookmarkEntry bookmark, int tabIndex, int index, int position) {
    this.selectedBookmark = bookmark;
    this.selectedIndex = index;
    this.selectedPosition = position;
    if ((!bookmark.isFolder) || (tabIndex != TAB_HISTORY))
      showContextMenu(bookmark, tabIndex);
  }

  /**
   * 由书签菜单条触发
   */
  @Override
  public void onBarItemClick(BarItem barItem, int index) {
    // Index 2 passes a null entry with MENU_MORE, and index 1 goes through showDialog, so the
    // delayed keyboard toggle applies to the new-folder dialog.
    switch (index) {
      default:
        break;
      case 0:// 加书签
        if (ModelBrowser.getInstance() != null)
          ModelBrowser.getInstance().addBookmark(true);
        break;
      case 1:// 加文件夹
        showDialog(DIALOG_NEW_FOLDER);
        break;
      case 2:// 更多菜单
        showContextMenu(null, MENU_MORE);
        break;
      case 3:// 删除所有历史
        createDeleteAllHistoryDialog(getContext()).show();
        break;
    }
  }

  /**
   * Shown when addBookmarkToFolder or editBookmark gets result 3. OK calls replaceBookmark with
   * the same folder, entry and mode (1 for add, 2 for edit), and the mode picks the success toast.
   */
  public void confirmReplaceBookmark(BookmarkEntry folder, BookmarkEntry bookmark, int mode) {
    Context context = getContext();
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.bookmarkisexists));
    builder.addMessage(context.getString(R.string.confirmcoverbookmark));
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$23(this, folder, bookmark, mode, context));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$24(this));
    builder.create().show();
  }

  /**
   * Trims and checks the title, then the value, showing a toast for the first one that is null or
   * blank: title " a " with value "" shows the empty-value message. A valid entry is added with a
   * null folder, and result 3 opens confirmMoveBookmark instead of a toast.
   */
  public void addBookmark(String title, String value, byte type) {
    Context context = getContext();
    if (title == null) {
      Toast.makeText(context, R.string.bookmarknamenotnull, Toast.LENGTH_SHORT).show();
    } else {
      title = title.trim();
      if (title.length() == 0) {
        Toast.makeText(context, R.string.bookmarknamenotnull, Toast.LENGTH_SHORT).show();
      } else if (value == null) {
        Toast.makeText(context, R.string.bookmarkvalueotnull, Toast.LENGTH_SHORT).show();
      } else {
        value = value.trim();
        if (value.length() == 0) {
          Toast.makeText(context, R.string.bookmarkvalueotnull, Toast.LENGTH_SHORT).show();
        } else {
          BookmarkEntry bookmark = new BookmarkEntry();
          bookmark.title = title;
          bookmark.url = value;
          bookmark.pageType = type;
          int result = AppSettings.getInstance().getBookmarkManager().addBookmark(null, bookmark);

          if (result == 0) {
            Toast.makeText(context, R.string.msg_add_success, Toast.LENGTH_SHORT).show();
          } else if (1 == result) {
            Toast.makeText(context, R.string.bookmarknamenotnull, Toast.LENGTH_SHORT).show();
          } else if (2 == result) {
            Toast.makeText(context, R.string.bookmarkvalueotnull, Toast.LENGTH_SHORT).show();
          } else if (3 == result) {
            confirmMoveBookmark(null, bookmark);
          }
        }
      }
    }
  }

  /**
   * Builds a new entry with the id and edited fields, maps the spinner position to a folder (0 is
   * null, n is folder n-1) and calls updateBookmark. Result 0 shows a success toast, 3 asks to
   * replace in mode 2, and other results show nothing.
   */
  public void editBookmark(String name, String path, int desFolderIndex, int id) {
    BookmarkEntry target;
    Vector folders = this.bookmarkModel.getFolders();
    BookmarkEntry bookmark = new BookmarkEntry();
    bookmark.title = name;
    bookmark.url = path;
    bookmark.id = id;
    bookmark.isFolder = false;
    if (desFolderIndex == 0) {
      target = null;
    } else {
      // The folders are read again here, so the position is only valid while the folder list
      // matches the one used to fill the spinner.
      target = (BookmarkEntry) folders.elementAt(desFolderIndex - 1);
    }
    int result = this.bookmarkModel.updateBookmark(target, bookmark);
    if (result == 0)
      Toast.makeText(getContext(), R.string.msg_edit_success, Toast.LENGTH_SHORT).show();
    else if (3 == result)
      confirmReplaceBookmark(target, bookmark, 2);
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
  }

  /**
   * Key events go only to the tab container, and false is returned while the container is null.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return tabContainer != null ? tabContainer.dispatchKeyEvent(event) : false;
  }

  /**
   * Used by addBookmark on result 3. OK replaces the entry with mode 1 without refreshing, and the
   * dismiss listener refreshes the history tab whichever button closes the dialog.
   */
  public void confirmMoveBookmark(BookmarkEntry folder, BookmarkEntry bookmark) {
    Context context = getContext();
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.bookmarkisexists));
    builder.addMessage(context.getString(R.string.confirmcoverbookmark));
    builder.setPositiveButton(R.string.alert_dialog_ok, new BookmarkPageView$27(this, folder, bookmark, context));
    builder.setNegativeButton(R.string.alert_dialog_cancel, new BookmarkPageView$28(this));
    Dialog dia = builder.create();
    dia.setOnDismissListener(new BookmarkPageView$29(this));
    dia.show();
  }

  /**
   * Uses the same position-to-folder mapping as editBookmark. Result 0 shows a success toast, 3
   * opens confirmReplaceBookmark in mode 1, and other results show nothing here.
   */
  public void addBookmarkToFolder(String title, String url, int pos) {
    BookmarkEntry target;
    Vector folders = this.bookmarkModel.getFolders();
    BookmarkEntry bookmark = new BookmarkEntry();
    bookmark.title = title;
    bookmark.url = url;
    bookmark.isFolder = false;
    if (pos == 0) {
      target = null;
    } else {
      target = (BookmarkEntry) folders.elementAt(pos - 1);
    }
    int result = this.bookmarkModel.addBookmark(target, bookmark);
    if (result == 0)
      Toast.makeText(getContext(), R.string.msg_add_success, Toast.LENGTH_SHORT).show();
    if (3 == result)
      confirmReplaceBookmark(target, bookmark, 1);
  }

  /**
   * Applies theme color 14 to the tab text and sets the current tab again. initView calls this
   * before registering the listener, so tabContainer must already be assigned.
   */
  @Override
  public void onThemeChanged() {
    ThemeManager theme = ThemeManager.getInstance();
    this.tabContainer.setTabTextColor(theme.getColor(14));
    this.tabContainer.setCurrentTab(this.tabContainer.getCurrentTab());
  }

  /**
   * Not an override, so it runs only when other code forwards activity results. It handles request
   * code 7, stopping quietly when the intent, extras, path or name is missing. Import result 0 or
   * -1 shows a toast, 1 opens the overwrite prompt, and the bookmark tab then refreshes.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 7:// 书签导入回调
        if (data == null)
          break;
        Bundle bundle = data.getExtras();
        if (bundle == null)
          break;
        String filePath = bundle.getString("choose_file_path");
        String fileName = bundle.getString("choose_file_name");
        if (filePath == null || fileName == null)
          break;
        int result = AppSettings.getInstance().getBookmarkManager().importBookmarks(filePath, fileName);
        if (result == 0)
          Toast.makeText(getContext(), R.string.importbookmarksuccess, Toast.LENGTH_SHORT).show();
        else if (-1 == result)
          Toast.makeText(getContext(), R.string.importbookmarkfail, Toast.LENGTH_SHORT).show();
        else if (1 == result)
          confirmOverwriteImport(filePath, fileName);
        this.tabContainer.refreshBookmarks();
        break;
      default:
        break;
    }
  }

  /**
   * Builds a new dialog for each call; an unknown id returns null, so showDialog needs a known id
   * because it calls show on the result.
   */
  protected Dialog onCreateDialog(int id) {
    Dialog dia = null;
    switch (id) {
      case DIALOG_RENAME_FOLDER:
        dia = createRenameFolderDialog(getContext(), this.selectedBookmark.title);
        break;
      case DIALOG_DELETE_BOOKMARK:
        dia = createDeleteBookmarkDialog(getContext());
        break;
      case DIALOG_NEW_FOLDER:
        dia = createNewFolderDialog(getContext(), null);
        break;
      case DIALOG_DELETE_ALL_BOOKMARKS:
        dia = createDeleteAllBookmarksDialog(getContext());
        break;
      case DIALOG_DELETE_FOLDER:
        dia = createDeleteFolderDialog(getContext());
        break;
      case DIALOG_NEW_BOOKMARK:
        dia = createNewBookmarkDialog(getContext());
        break;
      case DIALOG_EDIT_BOOKMARK:
        dia = createEditBookmarkDialog(getContext());
        break;
      default:
        break;
    }
    return dia;
  }

  /**
   * Every focus change updates the main bar state when a bar has been set.
   */
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    if (this.mainBar != null)
      this.mainBar.updateState();
  }

  /**
   * Shows the dialog at once; only the rename-folder and new-folder ids also post message 1, so
   * the handler toggles the keyboard 300 ms later, and other ids get no toggle.
   */
  public void showDialog(int id) {
    onCreateDialog(id).show();
    switch (id) {
      case DIALOG_RENAME_FOLDER:
      case DIALOG_NEW_FOLDER:
        // 延迟弹出软键盘
        mHandler.sendEmptyMessageDelayed(1, 300L);
        break;
      default:
        break;
    }
  }
}
