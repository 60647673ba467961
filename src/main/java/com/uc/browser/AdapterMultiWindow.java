/*
 * Holds a copy of the browser's open windows for a multi-window list. The constructor copies each
 * window's title and url from the MultiWindowManager into WindowItem entries, and closeWindow
 * keeps that copy aligned with the manager by index. loadThumbnails starts a background thread
 * that fills in missing snapshot bitmaps and calls notifyObservers after each one, so observers
 * are updated off the UI thread. release recycles the bitmaps and discards the list; it
 * synchronizes on the adapter, as the thread does, so the two don't overlap.
 */
package com.uc.browser;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 功能描述：多窗口listview adapter实现类 <br>
 */
public class AdapterMultiWindow
{
    private final String LOGTAG = "ADAPTER_MULTI_WINDOW";
    /**
     * Package-visible so the thumbnail thread can fill in icons; release sets it to null.
     */
    Vector windowItems = new Vector();
    private ArrayList observers;
    AdapterMultiWindow$CPThread thumbnailThread = null;

    public AdapterMultiWindow(Context context)
    {
        // Without a browser instance the list stays empty. Both branches copy title and url, and
        // the branch for more than four windows also sets icon to null explicitly.
        if (ModelBrowser.getInstance() != null) {
            MultiWindowManager mgr = ModelBrowser.getInstance().getMultiWindowManager();
            int windowCount = mgr.getWindowCount();
            if (windowCount <= 4) {
                int i = 0;
                WindowUCWeb window;
                for (; i < windowCount; i++) {
                    window = mgr.getWindow(i);
                    WindowItem wi = new WindowItem();
                    wi.title = window.getTitle();
                    wi.url = window.getUrl();
                    windowItems.add(wi);
                }
            } else {
                int i = 0;
                WindowUCWeb window;
                for (; i < windowCount; i++) {
                    window = mgr.getWindow(i);
                    WindowItem wi = new WindowItem();
                    wi.title = window.getTitle();
                    wi.url = window.getUrl();
                    wi.icon = null;
                    windowItems.add(wi);
                }
            }
        }
    }

    public void addObserver(AdapterMultiWindow$WindowObserver obs)
    {
        if (this.observers == null) {
            this.observers = new ArrayList();
        }
        this.observers.add(obs);
    }

    public void removeObserver(AdapterMultiWindow$WindowObserver obs)
    {
        if (this.observers != null) {
            this.observers.remove(obs);
            // An empty list is dropped, so notifyObservers does nothing until a new observer is
            // added.
            if (observers.size() == 0) {
                this.observers.clear();
                this.observers = null;
            }
        }
    }

    public String getTitle(int index)
    {
        if (index >= 0 && index < windowItems.size()) {
            return ((WindowItem) windowItems.get(index)).title;
        }
        return null;
    }

    public String getUrl(int index)
    {
        if (index >= 0 && index < windowItems.size()) {
            return ((WindowItem) windowItems.get(index)).url;
        }
        return null;
    }

    public void closeWindow(int index)
    {
        // The last remaining window can't be closed. The local item and the manager's window are
        // removed at the same index, so later indices still match.
        if (windowItems.size() > 1 && ModelBrowser.getInstance() != null) {
            if (index >= 0 && index < windowItems.size()) {
                windowItems.remove(index);
                ModelBrowser.getInstance().getMultiWindowManager().closeWindow(index);
            }
        }
    }

    public int getCount()
    {
        return windowItems == null ? 0 : windowItems.size();
    }

    public Object getItem(int position)
    {
        // Positions wrap modulo the list size.
        return windowItems == null ? null : windowItems.get(position % windowItems.size());
    }

    public long getItemId(int position)
    {
        return position;
    }

    public void loadThumbnails(View v)
    {
        // Starts the thread only once per adapter; later calls do nothing, even after the thread
        // has finished.
        if (thumbnailThread == null) {
            thumbnailThread = new AdapterMultiWindow$CPThread(this);
            thumbnailThread.start();
        }
    }

    /**
     * Recycles the snapshot bitmaps. The adapter cannot be refilled afterwards, and getCount()
     * returns 0. Waits while the thumbnail thread is filling the items.
     */
    public synchronized void release()
    {
        if (windowItems != null) {
            for (WindowItem windowItem : (Vector<WindowItem>)windowItems) {
                if (windowItem.icon != null && !windowItem.icon.isRecycled()) {
                    windowItem.icon.recycle();
                    windowItem.icon = null;
                }
            }
            windowItems.clear();
            windowItems = null;
            System.gc();
        }
    }
    
    public void notifyObservers()
    {
        if (observers != null) {
            for (AdapterMultiWindow$WindowObserver w : (ArrayList<AdapterMultiWindow$WindowObserver>)observers) {
                w.update();
            }
        }
    }

    public void resetActiveWindow()
    {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().getMultiWindowManager().addWindow(null);
        }
    }
}
