/*
 * Shows a BrowserMenu's visible items as a themed list in a dialog. refresh copies the visible
 * items into shown, which the adapter reads; it runs from show and from BrowserMenu.notifyChanged.
 * init must run before show, since it builds the list, applies the theme drawables and sets the
 * click handler. A click closes the dialog first and then passes the item to the listener.
 */
package com.uc.menu;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.R;
import com.uc.theme.ThemeManager;

import java.util.ArrayList;

/**
 * A themed popup listing the visible items of a BrowserMenu; choosing one closes the panel and
 * tells the item listener.
 */
public class MenuPanel extends Dialog {
    private BrowserMenu menu;
    private MenuItemListener listener;
    private ListView list;
    /**
     * A snapshot of the visible items; the adapter reads only this, so items added or hidden later
     * appear only after refresh.
     */
    private final ArrayList<MenuItem> shown = new ArrayList<MenuItem>();

    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return shown.size();
        }

        public Object getItem(int position) {
            return shown.get(position);
        }

        public long getItemId(int position) {
            return shown.get(position).getItemId();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: padding and text size are set once per new row, while colour and
            // title are set on every bind, so each row follows its item and the current theme.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(getContext());
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                        getContext().getResources().getDisplayMetrics());
                row.setPadding(pad, pad, pad, pad);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            row.setTextColor(ThemeManager.getInstance().getColor(78));
            row.setText(shown.get(position).getTitle());
            return row;
        }
    };

    public MenuPanel(Context context) {
        super(context, R.style.context_menu);
    }

    public void init() {
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeManager tm = ThemeManager.getInstance();
        list = new ListView(getContext());
        list.setBackgroundDrawable(tm.getDrawable(10055));
        list.setSelector(tm.getDrawable(10238));
        list.setDivider(tm.getDrawable(10057));
        list.setDividerHeight(1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken before dismiss, and the listener gets it after the panel has
                // closed.
                MenuItem item = shown.get(position);
                dismiss();
                if (listener != null) {
                    listener.onMenuItemSelected(item);
                }
            }
        });
        setContentView(list);
        setCanceledOnTouchOutside(true);
    }

    public void setMenu(BrowserMenu menu) {
        this.menu = menu;
    }

    public void setMenuItemListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(final MenuDismissListener listener) {
        // Fires however the panel closes, including a touch outside or the back key.
        setOnDismissListener(dialog -> listener.onDismiss());
    }

    /** Takes the menu's visible items again. */
    void refresh() {
        // Hidden items are left out, so list positions are not menu indexes.
        shown.clear();
        if (menu != null) {
            for (int i = 0; i < menu.getMenu().size(); i++) {
                MenuItem item = menu.getMenu().getItem(i);
                if (item.isVisible()) {
                    shown.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Items are often added or hidden right after show(), so the list is taken again once they are. */
    @Override
    public void show() {
        refresh();
        super.show();
        // list is null if init never ran; then only the first refresh happens.
        if (list != null) {
            list.post(this::refresh);
        }
    }
}
