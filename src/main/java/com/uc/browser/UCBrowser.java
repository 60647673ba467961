/*
 * The Application entry point: it installs a process-wide crash handler first, then sets the heap
 * target and starts cookie sync and boot initialization. The handler counts each uncaught
 * throwable by type, saves settings and statistics, sends a crash report, and then passes only
 * main-thread crashes on to the handler that was in place before.
 */
package com.uc.browser;

import android.app.Application;
import android.webkit.CookieSyncManager;

import sdk.boot.BootInitializer;
import sdk.stat.core.StatManager;

import com.uc.core.AppSettings;
import com.uc.jcore.CrashReporter;

import dalvik.system.VMRuntime;

import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;

public class UCBrowser extends Application {

	long mainThreadId = 0;
	String mainThreadName = null;
	UncaughtExceptionHandler defaultHandler = null;
	/**
	 * The thread recorded is the caller's, so this must run on the main thread, as it does from
	 * onCreate. Later calls do nothing once a previous handler has been captured.
	 */
	synchronized void installCrashHandler(){
		if(null == defaultHandler) {
			mainThreadId      = Thread.currentThread().getId();
			mainThreadName    = Thread.currentThread().getName();
			defaultHandler    = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(){
				@Override
				public void uncaughtException(Thread thread, Throwable tr) {
					// Starts true so that if the thread comparison itself throws, the crash still
					// reaches the previous handler.
					boolean mainThreadExp = true;
					
					try {
						// Both the id and the name must match the thread recorded at install time.
						mainThreadExp = 
							(thread.getId() == mainThreadId) && 
							(thread.getName().equals(mainThreadName));
						
						reportCrash(thread, tr);
						
					}catch(Throwable th) {
						// reporting failures are ignored; the default handler still runs below
					}finally{
						// only crashes of the main thread are passed on to the previous handler
						if(mainThreadExp) {
							defaultHandler.uncaughtException(thread, tr);
						}
					}
				}
				
				private void reportCrash(Thread thread, Throwable tr) throws IOException {
					if(tr instanceof NullPointerException) {
		        		StatManager.addCount(1, StatManager.STAT_CRASH_NULL_POINTER);
		        	
		        	}else if(tr instanceof ArrayIndexOutOfBoundsException){
		        		StatManager.addCount(1, StatManager.STAT_CRASH_ARRAY_INDEX);
		        	
		        	}else if(tr instanceof OutOfMemoryError) {
		        		StatManager.addCount(1, StatManager.STAT_CRASH_OUT_OF_MEMORY);
		        	
		        	}else{
		        		StatManager.addCount(1, StatManager.STAT_CRASH_OTHER);
		        	}
					
					// Settings are always saved, and statistics also when the StatData flag is
					// set, before the crash report is sent.
					AppSettings.save();
					
		        	if(StatManager.getBoolean("StatData", false)) {
		        		StatManager.saveData();
		        	}
		        	
		        	CrashReporter.getInstance().report(tr);
				}
			});
		}
	}
	
    @Override
    public void onCreate() {
    	// Installed before super.onCreate so that failures in the rest of startup are already
    	// counted and reported.
    	installCrashHandler();
    	
        super.onCreate();
        // Asks the VM to keep the heap about 75% full before it grows the heap.
        final float TARGET_HEAP_UTILIZATION = 0.75f;  
        VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
        CookieSyncManager.createInstance(this);

        BootInitializer.init(UCBrowser.this);
        BootInitializer.init(this);
        BootInitializer.init(this.getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
