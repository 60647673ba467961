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
            // The smaller count keeps i valid in both lists if windows changed after construction.
            int c = Math.min(mgr.getWindowCount(), owner.windowItems.size());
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
