/*
 * Builds two expandable lists, one per tab, each backed by its own EntryAdapter, with both kept in
 * arrays indexed by the tab constants. refreshBookmarks reads folders and loose bookmarks from
 * BookmarkManager. Each folder becomes a group whose children are its bookmarks, and each loose
 * bookmark becomes a childless group. refreshHistory makes every history item a childless group.
 * The set of loose bookmark URLs is shared: the history adapter reads it to tick boxes, and a tick
 * hands the change to the delegate and then rebuilds the bookmarks and the set.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.BookmarkManager;
import com.uc.theme.ThemeManager;

import common.data.model.BookmarkEntry;

import java.util.HashSet;
import java.util.Vector;

/**
 * Bookmark and history tabs. The bookmark list shows the folders (opened in place) and then the
 * bookmarks outside any folder; the history list has a box on each entry that is ticked while its
 * URL is a bookmark. Taps, long presses and ticks go to the delegate.
 */
public class BookmarkTabContainer extends TabContainer implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {
    private static final int TAB_BOOKMARKS = 0;
    private static final int TAB_HISTORY = 1;

    /**
     * Indexed by TAB_BOOKMARKS and TAB_HISTORY; createList fills both slots during construction,
     * before any refresh reads them.
     */
    private final ExpandableListView[] lists = new ExpandableListView[2];
    private final EntryAdapter[] adapters = new EntryAdapter[2];
    /**
     * May stay null; every callback checks it and then skips the delegate call.
     */
    private BookmarkTabContainer$BookmarkDelegate delegate;
    /**
     * Read by the adapter on each bind; only history rows use it.
     */
    private boolean checkable = true;
    /** URLs of the bookmarks outside folders, which are the ones a history tick adds or removes. */
    private final HashSet<String> bookmarkedUrls = new HashSet<String>();

    public BookmarkTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both lists must exist before the refresh calls below, because refreshBookmarks also
        // notifies the history adapter.
        addTab(context.getString(R.string.bookmark_tab_bookmarks), createList(TAB_BOOKMARKS), TAB_BOOKMARKS);
        addTab(context.getString(R.string.bookmark_tab_history), createList(TAB_HISTORY), TAB_HISTORY);
        refreshBookmarks();
        refreshHistory();
    }

    /**
     * Creates the adapter and the list for one tab, stores both at that index, and routes the
     * list's group, child and long clicks to this container.
     */
    private ExpandableListView createList(int tab) {
        ExpandableListView list = new ExpandableListView(getContext());
        adapters[tab] = new EntryAdapter(tab);
        list.setAdapter(adapters[tab]);
        list.setDivider(new ColorDrawable(ThemeManager.getInstance().getColor(108)));
        list.setDividerHeight(1);
        list.setChildDivider(new ColorDrawable(ThemeManager.getInstance().getColor(108)));
        // History items never have children, so the expand arrow is removed there.
        if (tab == TAB_HISTORY) {
            list.setGroupIndicator(null);
        }
        list.setOnGroupClickListener(this);
        list.setOnChildClickListener(this);
        list.setOnItemLongClickListener(this);
        lists[tab] = list;
        return list;
    }

    /**
     * Any list other than the history one counts as the bookmark list.
     */
    private int tabOf(View list) {
        return list == lists[TAB_HISTORY] ? TAB_HISTORY : TAB_BOOKMARKS;
    }

    public void setBookmarkDelegate(BookmarkTabContainer$BookmarkDelegate delegate) {
        this.delegate = delegate;
    }

    /** false hides the bookmark boxes of the history entries. */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // Rebinds the visible history rows so the boxes appear or vanish at once.
        adapters[TAB_HISTORY].notifyDataSetChanged();
    }

    public void setListPadding(int left, int top, int right, int bottom) {
        for (ExpandableListView list : lists) {
            list.setPadding(left, top, right, bottom);
            // Lets rows scroll through the padded area instead of being cut off at its edge.
            list.setClipToPadding(false);
        }
    }

    /**
     * Does nothing when AppSettings has no instance, leaving both lists as they were.
     */
    public void refreshBookmarks() {
        AppSettings settings = AppSettings.getInstance();
        if (settings == null) {
            return;
        }
        BookmarkManager manager = settings.getBookmarkManager();
        Vector folders = manager.getFolders();
        // The null argument is used for the loose bookmarks; each folder entry is passed below to
        // get that folder's contents.
        Vector bookmarks = manager.getBookmarks(null);
        int folderCount = folders != null ? folders.size() : 0;
        Vector groups = new Vector();
        // Holds one slot per group: folders first, then loose bookmarks, whose slots stay null so
        // getChildrenCount reports 0. With 2 folders and 3 loose bookmarks, groups has 5 entries,
        // children[0] and children[1] hold the folder contents, and children[2..4] stay null.
        Vector[] children = new Vector[folderCount + (bookmarks != null ? bookmarks.size() : 0)];
        for (int i = 0; i < folderCount; i++) {
            groups.add(folders.elementAt(i));
            children[i] = manager.getBookmarks((BookmarkEntry) folders.elementAt(i));
        }
        // The set is rebuilt from scratch each time, so a bookmark removed elsewhere stops ticking
        // its history box after the next refresh.
        bookmarkedUrls.clear();
        if (bookmarks != null) {
            groups.addAll(bookmarks);
            for (Object entry : bookmarks) {
                bookmarkedUrls.add(((BookmarkEntry) entry).url);
            }
        }
        adapters[TAB_BOOKMARKS].setEntries(groups, children);
        // History rows take their ticks from bookmarkedUrls, so they are rebound after the set
        // changes.
        adapters[TAB_HISTORY].notifyDataSetChanged();
    }

    public void refreshHistory() {
        AppSettings settings = AppSettings.getInstance();
        if (settings == null) {
            return;
        }
        // A null list is treated as empty, so the adapter always gets a Vector.
        Vector items = settings.getHistory().getItems();
        if (items == null) {
            items = new Vector();
        }
        // An all-null child array of the same length makes every history item a childless group.
        adapters[TAB_HISTORY].setEntries(items, new Vector[items.size()]);
    }

    /**
     * Returns false for folders so the list expands or collapses them itself. Any other group,
     * which includes every history row, goes to the delegate with 0 and the group index, and
     * returning true stops the list's own handling.
     */
    public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
        BookmarkEntry entry = (BookmarkEntry) adapters[tabOf(parent)].getGroup(group);
        if (entry.isFolder) {
            // Opened or closed in place by the list.
            return false;
        }
        if (delegate != null) {
            delegate.openBookmark(entry, tabOf(parent), 0, group);
        }
        return true;
    }

    /**
     * Only folder contents in the bookmark tab have children; they are passed with 1 and the child
     * index, not the group index.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
        if (delegate != null) {
            delegate.openBookmark((BookmarkEntry) adapters[tabOf(parent)].getChild(group, child), tabOf(parent), 1, child);
        }
        return true;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int flatPosition, long id) {
        ExpandableListView list = (ExpandableListView) parent;
        // The long click arrives as a flat row index; this turns it into the group and child
        // indices of the expandable data.
        long packed = list.getExpandableListPosition(flatPosition);
        // A missing delegate, or a position that maps to no group or child such as a header or
        // footer row, leaves the long press unhandled.
        if (delegate == null || ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_NULL) {
            return false;
        }
        int group = ExpandableListView.getPackedPositionGroup(packed);
        // Child is -1 for a group row; that value selects getGroup below and reaches the delegate
        // unchanged.
        int child = ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                ? ExpandableListView.getPackedPositionChild(packed) : -1;
        EntryAdapter adapter = adapters[tabOf(parent)];
        BookmarkEntry entry = (BookmarkEntry) (child < 0 ? adapter.getGroup(group) : adapter.getChild(group, child));
        delegate.onBookmarkSelected(entry, tabOf(parent), group, child);
        return true;
    }

    /** Back closes an open folder of the current list; otherwise keys go the usual way. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the current tab's list is checked, and only the first expanded group found is
            // collapsed, one per press.
            ExpandableListView list = lists[getCurrentTab()];
            for (int i = 0; i < adapters[getCurrentTab()].getGroupCount(); i++) {
                if (list.isGroupExpanded(i)) {
                    // Both the down and up events are consumed while a group is open, but the
                    // collapse waits for the up event. One press therefore closes exactly one
                    // folder and never reaches the superclass.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        list.collapseGroup(i);
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Rows: title and URL, and on history entries the bookmark box. */
    private class EntryAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        private final int tab;
        private Vector groups = new Vector();
        private Vector[] children = new Vector[0];

        EntryAdapter(int tab) {
            this.tab = tab;
        }

        void setEntries(Vector groups, Vector[] children) {
            this.groups = groups;
            this.children = children;
            notifyDataSetChanged();
        }

        public int getGroupCount() {
            return groups.size();
        }

        /**
         * A null slot means a group with no children, as for loose bookmarks and history items.
         */
        public int getChildrenCount(int group) {
            return children[group] != null ? children[group].size() : 0;
        }

        public Object getGroup(int group) {
            return groups.elementAt(group);
        }

        public Object getChild(int group, int child) {
            return children[group].elementAt(child);
        }

        /**
         * Ids are just positions; hasStableIds is false because positions shift whenever the
         * entries are replaced.
         */
        public long getGroupId(int group) {
            return group;
        }

        public long getChildId(int group, int child) {
            return child;
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int group, int child) {
            return true;
        }

        public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
            // Groups are indented 40 dp in the bookmark tab and 10 dp in history; children always
            // get 56 dp.
            return bind((BookmarkEntry) getGroup(group), tab == TAB_BOOKMARKS ? 40 : 10, convertView);
        }

        public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
            return bind((BookmarkEntry) getChild(group, child), 56, convertView);
        }

        /**
         * Reuses convertView when given, which must be a row built by this method. Everything that
         * differs per entry is set again below, so a reused row keeps no leftover state.
         */
        private View bind(BookmarkEntry entry, int indentDp, View convertView) {
            Context context = getContext();
            float density = getResources().getDisplayMetrics().density;
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(context);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                title.setSingleLine(true);
                texts.addView(title);
                TextView url = new TextView(context);
                url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                url.setSingleLine(true);
                texts.addView(url);
                row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                CheckBox box = new CheckBox(context);
                // A focusable box inside a list row would take the row's clicks, so the box is
                // kept unfocusable.
                box.setFocusable(false);
                // All boxes share the adapter as their listener and learn their entry from the tag
                // set during bind.
                box.setOnClickListener(this);
                row.addView(box);
            }
            int pad = (int) (10 * density);
            // Example at density 1.5: a bookmark group gets 60 px on the left and 15 px on the
            // other sides.
            row.setPadding((int) (indentDp * density), pad, pad, pad);
            ThemeManager theme = ThemeManager.getInstance();
            ViewGroup texts = (ViewGroup) row.getChildAt(0);
            TextView title = (TextView) texts.getChildAt(0);
            // A null or empty title falls back to the URL.
            title.setText(entry.title != null && entry.title.length() > 0 ? entry.title : entry.url);
            title.setTextColor(theme.getColor(14));
            TextView url = (TextView) texts.getChildAt(1);
            url.setText(entry.url);
            url.setTextColor(theme.getColor(15));
            // Folders show only their title.
            url.setVisibility(entry.isFolder ? GONE : VISIBLE);
            CheckBox box = (CheckBox) row.getChildAt(1);
            // The box shows only in history, only for non-folder entries, and only while checkable
            // is true.
            box.setVisibility(checkable && tab == TAB_HISTORY && !entry.isFolder ? VISIBLE : GONE);
            box.setButtonDrawable(theme.getDrawable(10230));
            // The box is ticked when the URL is among the loose bookmarks; bookmarks inside
            // folders do not tick it.
            box.setChecked(bookmarkedUrls.contains(entry.url));
            box.setTag(entry);
            return row;
        }

        /** The bookmark box of a history entry. */
        public void onClick(View v) {
            // The box has already toggled when this runs, so isChecked gives the new state.
            if (delegate != null) {
                delegate.onBookmarkChecked((BookmarkEntry) v.getTag(), tab, ((CheckBox) v).isChecked());
            }
            // Rebuilds bookmarkedUrls and rebinds the rows, so the box ends up showing what the
            // bookmarks really hold, even when there is no delegate.
            refreshBookmarks();
        }
    }
}
