package com.uc.browser;

/**
 * Background thread that fetches snapshots for items whose icon is missing or recycled.
 */
class AdapterMultiWindow$CPThread extends Thread
{
    final AdapterMultiWindow owner;

    AdapterMultiWindow$CPThread(AdapterMultiWindow adapter)
    {
        super();
        owner = adapter;
    }

    @Override
    public void run()
    {
        MultiWindowManager mgr = ModelBrowser.getInstance().getMultiWindowManager();
        if (mgr != null) {
            // Holding the adapter keeps release() on the UI thread from clearing the items while
            // they are filled; after a release there are none left to fill.
            synchronized (owner) {
                // The smaller count keeps i valid in both lists if windows changed after construction.
                int c = owner.windowItems == null ? 0 : Math.min(mgr.getWindowCount(), owner.windowItems.size());
                WindowUCWeb window;
                for (int i = 0; i < c; i++) {
                    WindowItem wi = (WindowItem) owner.windowItems.elementAt(i);
                    if (wi.icon == null || wi.icon.isRecycled()) {
                        window = mgr.getWindow(i);
                        // A failed snapshot, including an Error, leaves that icon null and moves on to
                        // the next window.
                        try {
                            wi.icon = window.getSnapshot();
                            owner.notifyObservers();
                        } catch (Throwable e) {
                            wi.icon = null;
                        }
                    }
                }
            }
        }
    }
}
