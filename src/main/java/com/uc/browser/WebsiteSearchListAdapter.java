/*
 * Shows a vector of bookmark entries as list rows, each row's text being the entry's url with the
 * middle ellipsized. A null vector is replaced by an empty one, so the row count is zero rather
 * than failing. Every getView call restyles the row from the current theme, so reused row views
 * pick up theme changes.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.data.model.BookmarkEntry;

import com.browser.R;
import com.uc.theme.ThemeManager;

import java.util.Vector;

public class WebsiteSearchListAdapter extends BaseAdapter {
	private TextView itemTextView;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Elements are cast to BookmarkEntry in getView, so any other element type fails only when its
	 * row is drawn.
	 */
	protected Vector items;
	public WebsiteSearchListAdapter(Context context, Vector items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		if(items != null)
			this.items = items;
		else
			this.items = new Vector();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The pressed state is listed first so it is matched before the empty set, which matches
		// every other state; each state pairs with the colour at the same index.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{},
		};
		int[] colors = new int[] {
				ThemeManager.getInstance().getColor(35),
				ThemeManager.getInstance().getColor(34)
		};
		if(view == null)
			view = inflater.inflate(R.layout.listitem, null);
		// Even and odd rows get different theme backgrounds, giving alternating stripes.
		if(position%2 == 0)
			view.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10243));
		else
			view.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10244));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_height));
		int paddingLeft = ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_paddingleft);
		int paddingBottom = ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_paddingbottom);
		int paddingTop = ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_paddingtop);
		itemTextView = (TextView) view.findViewById(R.id.itemtext);
		itemTextView.setText(((BookmarkEntry) items.get(position)).url);
		itemTextView.setLayoutParams(param);
		itemTextView.setTextColor(new ColorStateList(states, colors));
		itemTextView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingBottom);
		itemTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		return view;
	}
}
