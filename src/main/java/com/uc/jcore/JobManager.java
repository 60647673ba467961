/*
 * Keeps a singleton whose two methods have empty bodies, next to a static ratio that is public and
 * mutable, so any code can change it without going through the instance.
 */
package com.uc.jcore;

/**
 * Stands in for the page engine's job scheduler: there is no engine here, so view changes and
 * pending jobs need no work. The cache scale ratio is kept for the boost-cache dialog.
 */
public class JobManager {
    /** share of the page cache used for boosting, in (0, 1] */
    public static float scaleRatio = 1.0f;
    private static final JobManager instance = new JobManager();

    public static JobManager getInstance() {
        return instance;
    }

    public void notifyChanged() {
    }

    public void runPending() {
    }
}
