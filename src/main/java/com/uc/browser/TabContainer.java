/*
 * Builds a vertical tab widget: a bar of equal-width text labels over a frame that holds one page
 * per tab. addTab appends a label, a type and a page at the same index in three parallel places.
 * setCurrentTab uses that shared index to pick the visible page, restyle the labels and notify the
 * listener. Clicking a label goes through onClick to setCurrentTab.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.theme.ThemeManager;

import java.util.ArrayList;

/**
 * A row of tab labels above the content of the current tab. Subclasses add the tabs.
 */
public class TabContainer extends LinearLayout implements View.OnClickListener {
    private final LinearLayout tabBar;
    private final FrameLayout content;
    /**
     * tabs, types and the children of content must stay the same length and in the same order,
     * because setCurrentTab takes child i of content to be the page of tab i.
     */
    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private final ArrayList<Integer> types = new ArrayList<Integer>();
    /**
     * Stays 0 until a valid index is set, including while there are no tabs.
     */
    private int currentTab;
    private TabContainer$onTabChangedListener listener;

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        // Height 0 with weight 1 lets the frame take all the height the label bar leaves.
        addView(content, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
    }

    /** Takes the whole height it is offered, also where it was added without its layout's match_parent. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only AT_MOST is rewritten; EXACTLY and UNSPECIFIED specs pass through unchanged.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) {
            heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /** Adds a tab; type is what the listener is told when it is shown. */
    protected void addTab(String label, View view, int type) {
        TextView tab = new TextView(getContext());
        tab.setText(label);
        tab.setTextColor(ThemeManager.getInstance().getColor(14));
        tab.setGravity(Gravity.CENTER);
        // 10 dp converted to pixels; at density 1.5 this gives 15 px on every side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(this);
        // Width 0 with weight 1 gives every label an equal share of the bar.
        tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
        types.add(type);
        content.addView(view, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Reapplies the current tab so the new page stays hidden unless it is the current one. The
        // first tab added becomes visible at index 0, and later ones start hidden. This also fires
        // the listener on every add.
        setCurrentTab(currentTab);
    }

    public void onClick(View v) {
        // A view that is not a label gives -1, which setCurrentTab ignores.
        setCurrentTab(tabs.indexOf(v));
    }

    public void setOnTabChangedListener(TabContainer$onTabChangedListener listener) {
        this.listener = listener;
    }

    public void setTabTextColor(int color) {
        // Only labels that exist now are recoloured. Tabs added later get the theme colour again,
        // and setCurrentTab does not reset text colours.
        for (TextView tab : tabs) {
            tab.setTextColor(color);
        }
    }

    /** Shows the tab and draws the labels again in the current theme. */
    public void setCurrentTab(int index) {
        // Out-of-range indexes, including any index while no tab exists, change nothing and do not
        // notify the listener.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        currentTab = index;
        ThemeManager theme = ThemeManager.getInstance();
        content.setBackgroundColor(theme.getColor(88));
        for (int i = 0; i < tabs.size(); i++) {
            // Selected and unselected labels take different theme drawables. Every page but the
            // chosen one is GONE, so it takes no space in the frame.
            tabs.get(i).setBackgroundDrawable(theme.getDrawable(i == index ? 10243 : 10244));
            content.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        // Called even when the index is the tab already shown.
        if (listener != null) {
            listener.onTabStateChanged(index, types.get(index));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
