/*
 * Builds the drop-down list for the address or search box: filter(prefix) rebuilds a list of
 * candidate entries under lock, and the list-adapter methods read that list back for display.
 * Candidates are taken in a fixed order. First come URL fragments generated from the typed text,
 * then matches from the history Vector, then matches from the extra Vector; the last two are
 * supplied beforehand through the set and add methods. In search mode, one more entry that
 * searches the typed text is appended at the end. resultCount tracks the size of filteredItems and
 * is what getCount reports, so filter must run before the list is shown.
 */
package com.uc.browser;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.data.model.BookmarkEntry;

import com.browser.R;
import com.uc.theme.ThemeManager;

import java.util.Vector;

public class AdapterAutoComplete extends BaseAdapter
{
    /**
     * In MODE_URL, rows use the single-TextView layout. Any other type, such as MODE_SEARCH, uses
     * the title/subtitle/icon layout and gets the direct-search entry in filter.
     */
    public static final int MODE_SEARCH = 0;
    public static final int MODE_URL = 1;
    /**
     * Every constructor overwrites this default, and the no-argument constructor selects MODE_URL.
     */
    private int type = MODE_SEARCH;
    /**
     * When false, filter skips the generated URL fragments but still matches history and extra
     * items.
     */
    private boolean suggestEnabled = true;
    /**
     * suggestions holds the generated fragments and is rebuilt on each call, while filteredItems
     * is the displayed result. historyItems and extraItems are supplied by the caller and are only
     * read by filter.
     */
    protected Vector suggestions;
    protected Vector filteredItems;
    protected Vector historyItems;
    protected Vector extraItems;
    protected int resultCount;
    /**
     * Guards filter, getCount and the item reads in getView, so binding a row does not interleave
     * with a rebuild of filteredItems.
     */
    protected final Object lock = new Object();
    
    public AdapterAutoComplete() {
        this(MODE_URL);
    }
    
    /**
     * type is read by filter and getView and has no setter, so switching mode needs a new adapter.
     */
    public AdapterAutoComplete(int type){
        this.type = type;
    }
    
    /**
     * @param suggestEnabled the suggestEnabled to set
     */
    public void setSuggestEnabled(boolean suggestEnabled) {
        this.suggestEnabled = suggestEnabled;
    }
    
    /**
     * Rebuilds filteredItems from scratch for the lower-cased prefix, then notifies the list.
     * Matching is by substring, not by prefix: an entry passes if its url contains the text, and
     * history and extra entries can also pass on their title.
     */
    public void filter(String prefix) {
        synchronized(lock) {
            this.resultCount = 0;
            if (this.suggestions == null) {
                this.suggestions = new Vector();
            }
            
            prefix = prefix.toLowerCase();
            
            // Generated fragments are cleared first so that entries from the previous prefix don't
            // carry over into this pass.
            this.suggestions.clear();
            if (this.suggestEnabled) {
                if (prefix != null && !prefix.equals("")) {//只添加与前缀想匹配的块
                    if ("www.".startsWith(prefix)) {
                        BookmarkEntry item = new BookmarkEntry();
                        item.url = "www.";
                        this.suggestions.add(item);
                    }                
                    if ("wap.".startsWith(prefix)) {
                        BookmarkEntry item = new BookmarkEntry();
                        item.url = "wap.";
                        this.suggestions.add(item);
                    }
                    if ("http://".startsWith(prefix)) {
                        BookmarkEntry item = new BookmarkEntry();
                        item.url = "http://";
                        this.suggestions.add(item);
                    }
                    if ("https://".startsWith(prefix)) {
                        BookmarkEntry item = new BookmarkEntry();
                        item.url = "https://";
                        this.suggestions.add(item);
                    }
                    if ("bbs.".startsWith(prefix)) {
                        BookmarkEntry item = new BookmarkEntry();
                        item.url = "bbs.";
                        this.suggestions.add(item);
                    }                
                    // len is the index of the last dot, or -1 when there is none.
                    int len = prefix.lastIndexOf(".");
                    if (!"www.".startsWith(prefix)
                        && !"wap.".startsWith(prefix)) {//www.和wap开头的网站不进行后缀自动提示 
                        String preName;
                        // preName keeps everything up to and including the last dot, or appends a
                        // dot if there is none: "exa" gives "exa.", and "news.exa" gives "news.".
                        if (len < 0) {//未检索到.
                            preName = prefix + ".";
                            
                        } else {
                            preName = prefix.substring(0, len + 1);
                        }                    
                        // ".com" is proposed unless the text already ends with ".com" or ".com.";
                        // for "exa" this adds "exa.com".
                        if (!prefix.endsWith(".com") &&
                            !prefix.endsWith(".com.")) { // example.com.
                            BookmarkEntry item = new BookmarkEntry();
                            item.url = preName + "com";
                            this.suggestions.add(item);
                        }                
                        // A trailing dot adds further endings after .com. For "example." the order
                        // is example.com, example.cn, example.net, example.com.cn, example.org.
                        if (prefix.endsWith(".")) {//以.结尾的网址自动提示元网路.cn .com .com.cn .net .org
                            BookmarkEntry cnItem = new BookmarkEntry();
                            cnItem.url = preName + "cn";
                            BookmarkEntry comCnItem = new BookmarkEntry();
                            comCnItem.url = preName + "com.cn";
                            BookmarkEntry netItem = new BookmarkEntry();
                            netItem.url = preName + "net";
                            BookmarkEntry orgItem = new BookmarkEntry();
                            orgItem.url = preName + "org";
                            this.suggestions.add(cnItem);
                            // For "example.com." only "example.com.cn" is added, because the .com
                            // entry was skipped above and preName already ends with ".com.".
                            if (!preName.endsWith(".com.")) {              
                                this.suggestions.add(netItem);
                                this.suggestions.add(comCnItem);
                                this.suggestions.add(orgItem);
                            }
                        }
                    }
                }
            }
            if (this.filteredItems != null) {
                this.filteredItems.clear();
            } else {
                this.filteredItems = new Vector();
            }
                        
            int prefixLen = prefix.length();
            int l;
            l = this.suggestions.size();
            for (int i = 0; i < l; i++) {
                BookmarkEntry obj = (BookmarkEntry) this.suggestions.elementAt(i);
                String targetStr = obj.url.toLowerCase();
                if (targetStr != null && targetStr.contains(prefix)
                    && obj.url.length() != prefixLen) {
                    this.filteredItems.add(obj); 
                    this.resultCount++;
                    // resultCount is shared by all three loops. A loop stops once the count passes
                    // 100, that is after the 101st entry, and each later loop still adds its first
                    // match before stopping.
                    if (this.resultCount > 100) {
                        break;//最多显示100条检索结果
                    }
                }
            }
            if (this.historyItems != null) {
                l = this.historyItems.size(); 
                for (int i = 0; i < l; i++) {
                    BookmarkEntry obj = (BookmarkEntry) this.historyItems.elementAt(i);
                    String targetStr = obj.url.toLowerCase();
                    // History entries can also match on their title, and a title match is kept
                    // even when the url equals the typed text.
                    if ((targetStr != null && targetStr.contains(prefix)
                            && obj.url.length() != prefixLen) || 
                            (obj.title != null && obj.title.toLowerCase().contains(prefix))) {
                        this.filteredItems.add(obj);
                        this.resultCount++;
                        if (this.resultCount > 100) {
                            break;//最多显示100条检索结果
                        }
                    }
                }
            } 
            if (this.extraItems != null) {
                l = this.extraItems.size();   
                for (int i = 0; i < l; i++) {
                    BookmarkEntry obj = (BookmarkEntry) this.extraItems.elementAt(i);
                    String targetStr = obj.url;
                    if ((targetStr.toLowerCase().contains(prefix)
                            && targetStr.length() != prefixLen) || 
                            (obj.title != null && obj.title.toLowerCase().contains(prefix))) {         
                        this.filteredItems.add(obj); 
                        this.resultCount++;
                        if (this.resultCount > 100) {
                            break;//最多显示100条检索结果
                        }
                    }
                }
            }
            // The direct-search entry is added after the cap checks. It is marked with itemType
            // 101, its title wraps the prefix in quotes, and its url is the raw prefix.
            if (type == MODE_SEARCH) {//搜索引擎输入提示添加直接搜索条目
                if (prefix != null && prefix.length() > 0) {
                    BookmarkEntry direct = new BookmarkEntry();
                    direct.itemType = 101;
                    direct.title = "搜索\"" + prefix + "\"";
                    direct.url = prefix;
                    filteredItems.add(direct);
                    this.resultCount++; 
                }   
            }          
            // Called while still holding the lock; the lock is reentrant, so observers that call
            // getCount from inside the callback see the finished list.
            notifyDataSetChanged();//通知adapter内容已改变
        }
    }
    
    @Override
    public int getCount() {
        synchronized (lock) {
            return this.resultCount;
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions wrap modulo the current list size.
        return filteredItems == null ? null :
            filteredItems.elementAt(position % filteredItems.size());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Pressed rows take theme colour 35 and all other states fall back to colour 34, because
        // the empty state set matches anything.
        int[][] states = new int[][] {new int[] {android.R.attr.state_pressed}, new int[]{}};
        int[] textColors = new int[] {ThemeManager.getInstance().getColor(35),
                ThemeManager.getInstance().getColor(34)}; 
        // When there are no results, no view is built and null is returned.
        if (this.resultCount != 0)  {
            // Non-URL modes use the two-line layout; the title falls back to the url when it is
            // missing.
            if (this.type != MODE_URL) {
                v = convertView == null ? 
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.autocomplete_urlitem, parent, false)
                        : convertView;     
                TextView textView = (TextView) v.findViewById(R.id.title);
                TextView subTextView = (TextView) v.findViewById(R.id.subtitle);
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                synchronized (lock) {
                    BookmarkEntry bi = (BookmarkEntry) filteredItems.elementAt(position);
                    textView.setText(bi.title == null? bi.url : bi.title);
                    subTextView.setText(bi.url);
                    textView.setTextColor(new ColorStateList(states, textColors));
                    subTextView.setTextColor(new ColorStateList(states, textColors));
                    // Even and odd positions alternate between two theme backgrounds.
                    if (position % 2 == 0) {
                        v.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10243));
                    } else {
                        v.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10244));
                    }
                    
                    // Top and bottom padding both read the paddingtop dimension, and left and
                    // right both read the paddingleft one.
                    int paddingTop = ThemeManager.getInstance().getDimen(R.dimen.add_sch_urlitem_paddingtop);
                    int paddingBottom = ThemeManager.getInstance().getDimen(R.dimen.add_sch_urlitem_paddingtop);
                    int paddingLeft = ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_paddingleft);
                    int paddingRight = ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_paddingleft);
                    v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    
                    Drawable textDrawable = null;
                    // itemType picks an optional marker icon: 1 and 2/3 each get their own theme
                    // drawable, and other types get null, which also clears an icon left on a
                    // recycled row.
                    switch(bi.itemType) {
                        case 1:
                            textDrawable = ThemeManager.getInstance().getDrawable(10023);
                            break;
                        case 2:
                        case 3:
                            textDrawable = ThemeManager.getInstance().getDrawable(10078);
                            break;
                        default:
                            break;
                    }
                    icon.setImageDrawable(textDrawable);
                }
            } else {
                // In MODE_URL the inflated layout's root is itself the TextView; only the url is
                // shown, and the marker goes into the right compound drawable.
                v = convertView == null ? 
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.autocomplete_item, parent, false)
                        : convertView;
                TextView textView = (TextView) v;
                synchronized (lock) {
                    BookmarkEntry bi = (BookmarkEntry) filteredItems.elementAt(position);
                    textView.setText(bi.url);
                    textView.setTextColor(new ColorStateList(states, textColors));
                    if (position % 2 == 0) {
                        textView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10243));
                    } else {
                        textView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10244));
                    }
                    
                    Drawable textDrawable = null;
                    switch(bi.itemType) {
                        case 1:
                            textDrawable = ThemeManager.getInstance().getDrawable(10023);
                            break;
                        case 2:
                        case 3:
                            textDrawable = ThemeManager.getInstance().getDrawable(10078);
                            break;
                        default:
                            break;
                    }
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, textDrawable, null);
                    int paddingTop = ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_paddingtop);
                    int paddingBottom = ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_paddingbottom);
                    int paddingLeft = ThemeManager.getInstance().getDimen(R.dimen.add_sch_listitem_paddingleft);
                    textView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingBottom);
                }
            }           
        }
            
        return v;
    }

    /**
     * Stores the caller's Vector itself. Nothing is refreshed here; filter reads the list on its
     * next call.
     */
    public void setHistoryItems(Vector items) {
        this.historyItems = items;
    }
    
    /**
     * With no list yet, the passed Vector is adopted as it is, so later additions land in that
     * same caller-owned object. Once a list exists, a null argument is ignored.
     */
    public void addHistoryItems(Vector items) {
        if (historyItems == null) {
            setHistoryItems(items);
        } else if (items != null) {
            historyItems.addAll(items);
        }
        
    }
    
    public void setExtraItems(Vector items) {
        this.extraItems = items;
    }
    
    /**
     * Follows the same merge rule as addHistoryItems, applied to the extra list.
     */
    public void addExtraItems(Vector items) {
        if (extraItems == null) {
            setExtraItems(items);
        } else {
            if (items != null) {
                extraItems.addAll(items);
            }
        }
    }

    /**
     * @return the suggestEnabled
     */
    public boolean isSuggestEnabled() {
        return suggestEnabled;
    }
}
