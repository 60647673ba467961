/*
 * Shows the download task list as a ViewDownload placed inside the download layout, with a control
 * bar that holds clear and back buttons. onCreate closes the activity at once when shared settings
 * are not initialized; otherwise it runs initDisplay, which builds the screen. onResume sets the
 * settings up again and rebuilds the screen when they are lost. User actions from the control bar,
 * context menu, keys and dialogs are carried out through the shared DownloadManager, and other
 * callers post message codes to the handler in ActivityDownload$7. The need_destroy preference
 * marks a deliberate exit, which onDestroy reads before it releases the view.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.file.FileTypes;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.jcore.download.DownloadManager;
import com.uc.core.SettingsObserver;
import com.uc.menu.MenuLoader;
import com.uc.menu.MenuResources;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;
import com.uc.widget.ControlBarButton;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

import java.io.File;

public class ActivityDownload 
  extends ActivityWithUCMenu
  implements BarItemListener, ThemeListener
{
	/**
	 * Message codes handled by ActivityDownload$7.
	 */
	static final int MSG_UPDATE_TASK = 0;
	static final int MSG_OPERATE_TASK = 1;
	static final int MSG_MAX_WINDOWS = 3;
	static final int MSG_SHOW_CONTEXT_MENU = 4;
	static final int MSG_REFRESH = 5;
	static final int MSG_UPDATE_CONTROLS = 6;
	static final int MSG_SCAN_MEDIA = 8;
	static final int MSG_SHOW_TOAST = 9;
	/**
	 * Byte limit used by ActivityDownload$3; a new name of this many bytes or more is refused.
	 */
	static final int MAX_FILE_NAME_BYTES = 255;
	static final int MSG_FILE_RENAMED = 10;
	static final int MSG_SPACE_NOT_ENOUGH = 2;
	/**
	 * Shared download manager, taken from AppSettings in initDisplay; it stays null until then.
	 */
	DownloadManager taskManager;
	/**
	 * Task list view, null until initDisplay creates it; onDestroy sets it back to null after a
	 * deliberate exit.
	 */
	ViewDownload downloadView = null;
	static final int MSG_RENAME_FILE = 7;
	/**
	 * Name shown in the rename dialog. It is set by renameSelectedFile and cleared on cancel or after
	 * a successful rename.
	 */
	String pendingFileName;
	/**
	 * 0 targets the selected task and 1 the manager's clear target. showDeleteDialog sets it and
	 * ActivityDownload$1 reads it when a choice is made.
	 */
	int deleteMode = 0;
	
	private int landscapeWidth = 0;
	private int landscapeHeight = 0;
	private int portraitWidth = 0;
	private int portraitHeight = 0;
	
	/**
	 * Preference key for a deliberate exit; onDestroy releases the view only while it is true.
	 */
	private final String needDestroyKey = "need_destroy";

	private BarLayout controlBar;
	private ControlBarButton backButton;
	private ControlBarButton clearButton;
	
	private int textColorEnabled = 0;
	private int textColorDisabled = 0;
	
	/**
	 * Text field of the current rename dialog. It is replaced each time showRenameDialog runs and
	 * is read by ActivityDownload$3 when OK is pressed.
	 */
	EditText fileNameInput;
	
	/**
	 * True between onResume and onPause. It starts as true, so isForeground reports true before
	 * the first resume.
	 */
	private boolean resumed = true;
	
	/**
	 * Created with the activity, so every posted message is handled on the thread that constructed
	 * it.
	 */
	private Handler mHandler = new ActivityDownload$7(this);
	
	/**
	 * Adds clear, then back, and lays them out only after both are added. The string ids passed to
	 * the constructors are the values onBarItemClick switches on.
	 */
	private void initControlBar()
	{
		controlBar = (BarLayout) findViewById(R.id.controlbar);
		ThemeManager thememanager = ThemeManager.getInstance();
		int itemWidth = thememanager.getDimen(R.dimen.controlbar_item_width_2);
		int barHeight = thememanager.getDimen(R.dimen.controlbar_height);
		int itemFont= thememanager.getDimen(R.dimen.controlbar_text_size);
		int itemPadding = thememanager.getDimen(R.dimen.controlbar_item_paddingTop);//item的padding值
        // Every item gets the same width, and the bar's full height.
        controlBar.itemLayout.setItemSize(itemWidth, barHeight);
        
        Resources r = getResources();
//清空
        clearButton = new ControlBarButton(R.string.controlbar_download_clear, 0, 0);
        clearButton.setIcons(0, 0);
        clearButton.setTextSize(itemFont);
        clearButton.setText(r.getString(R.string.controlbar_download_clear));
        clearButton.setPadding(0, itemPadding, 0, 4);
        clearButton.setItemEnabled(true);
        controlBar.addItem(clearButton);
//backward
        backButton = new ControlBarButton(R.string.controlbar_back, 0, 0);
        backButton.setIcons(0, 0);
        backButton.setTextSize(itemFont);
        backButton.setText(r.getString(R.string.controlbar_back));
        backButton.setPadding(0, itemPadding, 0, 4);
        backButton.setItemEnabled(true);
        controlBar.addItem(backButton);
        controlBar.layoutItems();
        controlBar.setItemListener(this);

	}
	
	/**
	 * OK pauses the selected task (ActivityDownload$4). Cancel only closes the dialog
	 * (ActivityDownload$5).
	 */
	private void showUnbreakableTaskDialog() 
	{
       DialogInterface.OnClickListener dialogListener;
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_download_task_unbreakable);
		builder.setMessage(R.string.dialog_msg_download_task_unbreakable);
		dialogListener = new ActivityDownload$4(this);
		builder.setPositiveButton(R.string.alert_dialog_ok,
				dialogListener);

		dialogListener = new ActivityDownload$5(this);
		builder.setNegativeButton(R.string.alert_dialog_cancel, dialogListener);
		builder.create().show();
	}
	
	private void showTaskInfoDialog() {
       DialogInterface.OnClickListener dialogListener;
        if (taskManager.hasTaskInfo()) {
            String title = taskManager.getTaskInfoTitle();
            String infoMsg = taskManager.getTaskInfoMessage();
            
            UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
            builder.setTitle(title);
            // The scroll view lets a long info message scroll inside the dialog.
            ScrollView scroll = new ScrollView(ActivityDownload.this);
            TextView text = new TextView(this);
            text.setText(infoMsg);
            text.setTextColor(ThemeManager.getInstance().getColor(78));
            text.setTextSize(18);
            scroll.addView(text);
            builder.setView(scroll);
     
            dialogListener = new ActivityDownload$6(this);
            builder.setPositiveButton(R.string.alert_dialog_ok, dialogListener);
            
            builder.create();
            builder.show();
        }
    }
	
	/**
	 * Returns true only for a non-null path that names an existing file or directory; a null path
	 * gives false rather than an exception.
	 */
	final boolean fileExists(String filepath)
	{
            boolean flag = false;
            if(filepath!=null)
            {
                File file = new File(filepath);
                if(file.exists())
                    flag = true;
            }
            
            return flag;
	}
	
	/**
	 * Builds the rename dialog for files in the directory filePath, prefilled with pendingFileName
	 * when it is set. A null directory shows no dialog.
	 */
	private void showRenameDialog(Context context, String filePath)
	{
               if(filePath==null)
               {
                    return;
               }
               
               // Adds a trailing slash so ActivityDownload$3 can append the name directly; for
               // example "/sdcard/dl" becomes "/sdcard/dl/".
               if(!filePath.endsWith("/"))
               {
                   filePath+="/";
               }
            
              LayoutInflater inflater = LayoutInflater.from(context);
              View layout = inflater.inflate(R.layout.download_dialog_inputfilename, null);
              TextView textView =  (TextView) layout.findViewById(R.id.filename);
              textView.setTextColor(ThemeManager.getInstance().getColor(78));
              UCAlertDialog downloadDialog=new UCAlertDialog.Builder(context).setTitle(R.string.downLoad).setView(layout).create();
                      
              View okButton=layout.findViewById(R.id.dlg_ok);
              View cancelButton=layout.findViewById(R.id.dlg_cancel);
              // Kept in a field because the button listener reads the typed name through the
              // activity.
              fileNameInput=(EditText)layout.findViewById(R.id.download_dlg_filename);
              if(null != pendingFileName)
              {
                  fileNameInput.setText(pendingFileName);
              }

              // Each button gets its own listener object with the same data, and the listener
              // tells the buttons apart by view id.
              okButton.setOnClickListener(new ActivityDownload$3(this, filePath, downloadDialog));
              cancelButton.setOnClickListener(new ActivityDownload$3(this, filePath, downloadDialog));

              downloadDialog.show();
	}
	
  /**
   * Returns true after a short toast whenever external storage is in any state other than mounted,
   * so storage mounted read-only also counts as unavailable.
   */
  boolean checkSdCardUnavailable() 
  {
      boolean sdCardUnavailable = false;
      String storageState = Environment.getExternalStorageState();
      if (!storageState.equals(Environment.MEDIA_MOUNTED))
      {
          Toast.makeText(this, R.string.tcardnotusable, Toast.LENGTH_SHORT).show();
          sdCardUnavailable = true;
      }
      return sdCardUnavailable;
  }
	
	public void renameSelectedFile()
	{
		// Set first because the dialog prefills this name and ActivityDownload$3 compares the
		// typed name against it.
		pendingFileName = taskManager.getSelectedFileName();
		String filePath = taskManager.getSelectedFilePath();
		// The dialog receives the save directory, not the file path, because the new name is
		// appended to that directory.
		String savePath = taskManager.getSelectedSaveDir();
		
		boolean isExist = false;
		if(filePath != null)
		{
			isExist = fileExists(filePath);
		}
   		// The dialog opens only while the selected file is still on disk; a null path or a missing
   		// file shows a toast instead.
   		if(!isExist)
   		{
   			Toast.makeText(this, getResources().getString(R.string.file_notin_sdcard), Toast.LENGTH_SHORT).show();
   		}
   		else
   			showRenameDialog(this, savePath);
	}
	
	public boolean isForeground()
	{
	    return resumed;
	}
	
	public void redraw()
	{
		// Repaints only while the view exists; before initDisplay or after onDestroy releases the
		// view, this does nothing.
		if (null != downloadView)
		{
			downloadView.invalidate();
		}
	}
	
	public void initDisplay()
	{
    	// When settings are not yet initialized, metrics are set from resources before init and
    	// start run, then FileTypes is set up with this context.
    	if(!AppSettings.getInstance().isInitialized())
    	{
             final Resources res = getResources();
             final float[] screenitems = new float[3];
             screenitems[0] = res.getDimension(R.dimen.unit_pt);
             screenitems[1] = res.getDimension(R.dimen.unit_in);
             screenitems[2] = res.getDimension(R.dimen.unit_mm);

           AppSettings.getInstance()
           .setMetrics((int)res.getDimension(R.dimen.juc_text_small),
                    (int)res.getDimension(R.dimen.juc_text_medium),
                    (int)res.getDimension(R.dimen.juc_text_large),
                    (int)res.getDimension(R.dimen.juc_download_xoffset),
                    (int)res.getDimension(R.dimen.juc_download_buttontext_size),
                    (int)res.getDimension(R.dimen.juc_download_filenametext_size),
                    (int)res.getDimension(R.dimen.juc_download_speedtext_size),
                    (int)res.getDimension(R.dimen.juc_download_statebar_size),
                    (int)res.getDimension(R.dimen.juc_download_itemtext_size),
                    res.getDimension(R.dimen.juc_multiple_font),
                    res.getDisplayMetrics().xdpi,
                    screenitems,
                    (int)res.getDimension(R.dimen.wap10_line_space));
            AppSettings.getInstance().init((SettingsObserver) null);
            AppSettings.getInstance().start();  
            FileTypes.init(this);               
    	}
	    // Builds the screen in order: window setup, sizes, the task view, the control bar, then
	    // either the incoming download or the saved tasks, and finally the state of the clear
	    // button.
	    ActivityBrowser.setupWindow(this);
		// Must come before setContentView below, or Android rejects the feature request; a rebuild
		// from onResume finds the feature already set and content already in place.
		if (!getWindow().hasFeature(Window.FEATURE_NO_TITLE))
		{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int orientation = getResources().getConfiguration().orientation;
		
		//statusbar height
		int statusbarHeight = (int) getResources().getDimension(R.dimen.statusbar_height);
		//titlebar height
		int titlebarHeight = (int)getResources().getDimension(R.dimen.titlebar_height);
		//controlbar height, port and land
		int controlbarPortHeight = (int)getResources().getDimension(R.dimen.controlbar_port_height);
		int controlbarLandHeight = (int)getResources().getDimension(R.dimen.controlbar_land_height);
		
		String strFullScreen = AppSettings.getInstance().getPreferences().getValue("uc_full_screen");
    	// Any value other than "0", including a missing value, counts as full screen, so no status
    	// bar height is subtracted.
    	if(!"0".equals(strFullScreen))
    	{
    		statusbarHeight = 0;
    	}
		
		int downloadViewHeight = 0;
		
		// The view height is the screen height minus the status bar, the title bar and the control
		// bar for this orientation; for example, 800 high in portrait with 25, 40 and 50 gives
		// 685.
		if (Configuration.ORIENTATION_LANDSCAPE == orientation)
		{
			// The size in the other orientation is taken as the same screen turned, with width and
			// height swapped.
			landscapeWidth = width;
			landscapeHeight = height;
			portraitWidth = height;
			portraitHeight = width;
			
			downloadViewHeight = height - statusbarHeight - controlbarLandHeight - titlebarHeight;
		}
		else
		{
			portraitWidth = width;
			portraitHeight = height;
			landscapeWidth = height;
			landscapeHeight = width;
			downloadViewHeight = height - statusbarHeight - controlbarPortHeight - titlebarHeight;
		}
		
		taskManager = AppSettings.getInstance().getDownloadTaskManager();
		
		// Cleared on every build, so only a later deliberate exit sets it again.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(needDestroyKey, false).commit();
		
		// The view takes the full screen width and the height left over after the bars.
		downloadView = new ViewDownload(this, width, downloadViewHeight);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relaLayout = (RelativeLayout) inflater.inflate(R.layout.download, null);
		RelativeLayout downloadlayout = (RelativeLayout) relaLayout.findViewById(R.id.download_content);
		downloadlayout.addView(downloadView);
		this.setContentView(relaLayout);
		
		// init control bar
		initControlBar();
		
		Intent intent = getIntent();
		if(intent != null)
		{
			String[] downloadInfos = intent.getStringArrayExtra(
					"downloadinfo");
			if(downloadInfos != null)
			{
				// Posted rather than applied now, so it runs after the current lifecycle call
				// returns and the view is in place. The extra is taken off, so a rebuild from
				// onResume does not queue the same download again.
				postMessageWithData(MSG_UPDATE_TASK, downloadInfos);
				intent.removeExtra("downloadinfo");
			}
			else
			{
				// With no incoming download, the saved task list is loaded instead.
				AppSettings.getInstance().getDownloadTaskManager().loadTasks();
			}
		}
		else
		{
			AppSettings.getInstance().getDownloadTaskManager().loadTasks();
		}

		Resources resources = getResources();
		textColorEnabled = resources.getColor(R.color.controlbar_text);
		textColorDisabled = resources.getColor(R.color.controlbar_text_disable);
		
		// Clear starts enabled only when the manager has tasks that can be cleared. initControlBar
		// has to run before this, because setClearEnabled invalidates controlBar.
		if(AppSettings.getInstance().getDownloadTaskManager().hasClearableTasks())
		{
			this.setClearEnabled(true);
		}
		else
		{
			this.setClearEnabled(false);
		}
	}

	void postMessageWithData(int aWhat, Object aData) 
	{
		// Queues a message whose obj is aData. ActivityDownload$7 handles it later on its thread,
		// never within this call.
		mHandler.sendMessage(Message.obtain(null, aWhat, aData));
	}

	void postMessage(int aWhat) 
	{
		// Sends no payload, so it suits only codes whose case does not read obj, such as
		// MSG_REFRESH or MSG_FILE_RENAMED.
		mHandler.sendMessage(Message.obtain(null, aWhat));
	}
	
	@Override
	public void onBarItemClick(BarItem item, int itemId) 
	{
		// itemId is the string id each button was built with in initControlBar.
		switch (itemId) 
		{
		case R.string.controlbar_back:
			// Back marks the exit as deliberate before finishing, so onDestroy releases the view.
			// Tasks are then saved and the browser model is sent message 87.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(needDestroyKey, true).commit();
			finish();			
			AppSettings.getInstance().getDownloadTaskManager().saveTasks();
			if (ModelBrowser.getInstance() != null) 
			{
				ModelBrowser.getInstance().sendMessageToHandler(87);
			}
			break;
		case R.string.controlbar_download_clear:
			if (downloadView != null) 
			{				
				// Mode 1 works on the manager's clear target; showDeleteDialog returns without a
				// dialog when that target is 0.
				showDeleteDialog(1);
			}
			break;			
		default:
			break;
		}
	}
	
   	public void setClearEnabled(boolean enabled)
   	{		    		  
   		// Needs controlBar, which invalidate is called on even when clearButton is null, so it
   		// must not run before initControlBar.
   		if (enabled) 
   		{
   			if (clearButton != null)
   			{
   				clearButton.setItemEnabled(true);
   			}
   		}
   		else 
   		{
   			if (clearButton != null) 
   			{
   				clearButton.setItemEnabled(false);
	    	}
   		}
   		controlBar.invalidate();
   	}
   	 	
   	public void setNeedDestroy(boolean flag)
   	{
   		// Writes the same key that onDestroy reads, so other code can mark or unmark a deliberate
   		// exit.
   		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(needDestroyKey, flag).commit();
   	}
	
	public void showContextMenu()
	{
		if(downloadView != null)
		{
			// The menu opens only while the view exists and reports ready. Touch on the view is
			// turned off before the menu opens and is not turned back on here.
			if(downloadView.isReady())
			{
                downloadView.setTouchEnabled(false);
				this.openContextMenu(downloadView);
			}
		}
	}
		
	public void openFile(String filePath)
	{
		// Passes the path to FileTypes together with the MIME type FileTypes reports for it.
		FileTypes.openFile(this, filePath, FileTypes.getMimeType(filePath));
	}
	
	public void performAction(int index)
	{
		// index comes from MSG_OPERATE_TASK. -1 means no action, and no action runs while external
		// storage is unavailable.
		if (-1 == index || checkSdCardUnavailable())
	        return;
	    
		String filePath;
		
	    switch(index)
	    {
	    case 0:
	    	// Index 0 pauses the selected task, except that a task that cannot be resumed first
	    	// gets a warning dialog whose OK does the pause.
	    	if (!downloadView.isSelectedResumable())
	    	{
	    		showUnbreakableTaskDialog();
	    	}
	    	else
	    	{
	    		downloadView.pauseSelected();
	    	}
	    	break;
	    	
	    // Indexes 1 and 2 both resume the selected task.
	    case 1:
	    	downloadView.resumeSelected();
	        break;
	        
	    case 2:
	    	downloadView.resumeSelected();
	        break;
	        
	    case 3:
	       	// Index 3 shows the task info, then lets the view run its pending action.
	       	showTaskInfoDialog();
	        downloadView.dispatchPendingAction();
	        break;
	        
	    case 4:
	    case 5:
	    case 6: 
	        // Indexes 4 to 6 open the finished file. A null path or a missing file shows a toast,
	        // and the pending action is then not dispatched.
	        filePath = taskManager.getSelectedFilePath();
	        if (filePath != null) 
	        {
		        if (!(new File(filePath)).exists()) 
		        {
		        	Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_LONG).show();
		        }
		        else 
		        {
		        	final String mimeType = FileTypes.getMimeType(filePath);
		        	FileTypes.openFile(this, filePath, mimeType);
		            downloadView.dispatchPendingAction();
		        }
	        }
	        else
	        {
	        	Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_LONG).show();
	        }
	        break;
	        
	    default:
	    	break;
	    }
	}
	
	public void showDeleteDialog(int deleteMode)
	{
		// Stored for ActivityDownload$1, which reads it when an item is chosen.
		this.deleteMode = deleteMode;
		
		// In mode 1, no dialog opens when getClearTarget returns 0.
		if (1 == this.deleteMode) 
		{
			if (0 == taskManager.getClearTarget()) 
			{
				return;
			}
		}
		
		// Positions 0 and 1 of these labels are mapped by ActivityDownload$1 to deleting without
		// and with the files.
		String[] items = { "只删除任务", "删除任务和源文件" };

		UCAlertDialog.Builder dlgBuilder = new UCAlertDialog.Builder(this);

		// No item starts checked (-1). Picking one acts at once through ActivityDownload$1, which
		// also dismisses the dialog.
		dlgBuilder.setSingleChoiceItems(items, -1, false, new ActivityDownload$1(this));

		if (0 == deleteMode) 
		{
			dlgBuilder.setTitle("删除当前选中项");
		}
		else if (1 == deleteMode) 
		{
			// The title follows clear target 1 or 2; any other value leaves the dialog without a
			// title.
			if (1 == taskManager.getClearTarget()) 
			{
				dlgBuilder.setTitle("删除未下载成功项");
			}
			else if (2 == taskManager.getClearTarget()) 
			{
				dlgBuilder.setTitle("删除已下载成功项");
			}
		}
		dlgBuilder.setNegativeButton(R.string.cancel, new ActivityDownload$2(this));
		UCAlertDialog dialog = dlgBuilder.create();

		dialog.show();

	}

	@Override
	public void onThemeChanged() 
	{
		// Runs from onResume as well as on theme changes, so controlBar and the title bar view
		// must already exist.
		ThemeManager thememanager = ThemeManager.getInstance();
		Drawable scrollBar = thememanager.getDrawable(10210);
		Drawable scrollBarPos = thememanager.getDrawable(10211);
		int selected = thememanager.getColor(77);
		int unselected = thememanager.getColor(47);
		int separator = thememanager.getColor(108);
		
		// unselected is passed twice, so two style slots get the same color.
		AppSettings.getInstance().getDownloadTaskManager().setStyle(scrollBar, scrollBarPos, selected, unselected, unselected, separator);

		this.controlBar.onThemeChanged();
		
		TitleBarTextView titleBarTextView = (TitleBarTextView)findViewById(R.id.Browser_TitleBar);
		titleBarTextView.onThemeChanged();
		
		if(downloadView != null)
		{
			downloadView.initView(this, 0, 0);
		}
		controlBar.invalidate();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)	
	{
	  super.onActivityResult(requestCode, resultCode, data);
	  // Request code 86 returning RESULT_OK closes the screen the same way the back button does.
	  if(requestCode == 86 && resultCode == Activity.RESULT_OK)
	  {
		  PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(needDestroyKey, true).commit();
		  finish();
		  AppSettings.getInstance().getDownloadTaskManager().saveTasks();
	      if (ModelBrowser.getInstance() != null) 
	      {
	        ModelBrowser.getInstance().sendMessageToHandler(87);
	      }
		  finish();
	  }
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        // Configuration changes are passed on to ActivityBrowser, and the screen is not rebuilt
        // here.
        ActivityBrowser.handleConfigurationChange(this, newConfig);
	}
	
	/**
	 * Which id set is handled depends on the selected task's state; other modes ignore the item. The
	 * super result is returned either way.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		boolean retval = super.onContextItemSelected(item);
		// Item ids are handled only for task states 1 and 2, matching the two menus that
		// onCreateContextMenu loads.
		if (1 == downloadView.getSelectedTaskState())
		{
	        switch(item.getItemId())
	        {
	        case 327681:
	        	// Restart needs mounted storage; checkSdCardUnavailable shows a toast when it is
	        	// not mounted.
	        	if (!this.checkSdCardUnavailable())
	        	{
	            	downloadView.restartSelected();
	        	}
	        	break;
	        	
	        case 327682:
	            this.showDeleteDialog(0);
	        	break;
	        	
	        case 327683:
	        	this.showTaskInfoDialog();
	        	break;
	        }
		}
		else if(2 == downloadView.getSelectedTaskState())
		{
	    	switch(item.getItemId())
	    	{
	    	case 393217:
	    		// Renaming needs mounted storage; renameSelectedFile then checks again that the
	    		// file still exists.
	    		if (!this.checkSdCardUnavailable())
	    		{
	    			// ask for a new name for the selected file
	    	        this.renameSelectedFile();
	    		}
	        	break;
	        		    	
	    	case 393218:
	    		if (!this.checkSdCardUnavailable())
	    		{
	    	        downloadView.restartSelected();
	    		}
	        	break;
	    	
	    	case 393219:
	    	      this.showDeleteDialog(0);
	    			break;
	    	case 393220:
	    		this.showTaskInfoDialog();
	        	break;
	    	
			case 393221:
					
	                // Opens the install page in a new window when the window manager allows
	                // another one, or in the current window otherwise, then leaves this screen.
	                ModelBrowser _mb = ModelBrowser.getInstance();
	    			if (_mb.getMultiWindowManager().canAddWindow()) {
	    				_mb.getMultiWindowManager().addWindow(AppSettings.getInstance().getInstallPageUrl());
	    			} else {
	    				_mb.loadUrl(AppSettings.getInstance().getInstallPageUrl());
	    			}
				finish();
				break;
						
			case 393222:
				// Same as the previous case, but it opens the package install URL.
				ModelBrowser _mb2 = ModelBrowser.getInstance();
	    			if (_mb2.getMultiWindowManager().canAddWindow()) {
	    				_mb2.getMultiWindowManager().addWindow(AppSettings.getInstance().getPackageInstallUrl());
	    			} else {
	    				_mb2.loadUrl(AppSettings.getInstance().getPackageInstallUrl());
	    			}
				finish();
				break;
				
	        }
		}
		
		return retval;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
  		// Without initialized settings the activity closes at once. initDisplay has to come before
  		// the action checks, since requestRemove is called on downloadView.
  		if (!AppSettings.getInstance().isInitialized())
    	{
  			finish();
    	}
  		else
  		{
  		    initDisplay();
            Intent intent = getIntent();
            if(intent != null)
            {
                String action = intent.getAction();
                if(action != null)
                {
        		// openDownloadList reloads the saved tasks, while clickDownloadNotification calls
        		// requestRemove on the view.
        		if(action.equals("com.uc.browser.openDownloadList"))
        		{
        			AppSettings.getInstance().getDownloadTaskManager().loadTasks();
        		}
        		else if(action.equals("com.uc.browser.clickDownloadNotification"))
        		{
        			downloadView.requestRemove();
        		}
                }
            }
  		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, 
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the task view gets a menu. State 1 loads the downloading menu, state 2 the
		// downloaded menu, and any other state adds no items.
		if (v == downloadView)
		{
			int taskState = 0;
			if (null != AppSettings.getInstance().getDownloadTaskManager())
			{
				taskState = AppSettings.getInstance().getDownloadTaskManager().getSelectedTaskState();
			}
			if (1 == taskState)
			{
				MenuLoader.load(this, MenuResources.DOWNLOADING_MENU, menu);
				menu.setHeaderTitle("下载管理");
				// Restart is shown only when the view reports a non-zero restartable value.
				if (0 != downloadView.getSelectedRestartable())
				{
					menu.findItem(327681).setVisible(true);
				}
				else
				{
					menu.findItem(327681).setVisible(false);
				}
				menu.findItem(327682).setVisible(true);
				menu.findItem(327683).setVisible(true);
			}
			else if (2 == taskState)
			{
				MenuLoader.load(this, MenuResources.DOWNLOADED_MENU, menu);
				menu.setHeaderTitle("下载管理");
                menu.findItem(393217).setVisible(true);
                menu.findItem(393218).setVisible(true);
                menu.findItem(393219).setVisible(true);
                menu.findItem(393220).setVisible(true);
                // Both install items appear only when install is available and the selected file
                // name ends in .jar, .jad or .apk; every other path hides them.
                if (AppSettings.getInstance().isInstallAvailable())
				{
					String fileName = (AppSettings.getInstance().getDownloadTaskManager()).getSelectedFileName();
					if (null != fileName)
					{
						if (fileName.endsWith(".jar")
								|| fileName.endsWith(".jad")
								|| fileName.endsWith(".apk"))
						{
							menu.findItem(393221).setVisible(true);
							menu.findItem(393222).setVisible(true);
						}
						else
						{
							menu.findItem(393221).setVisible(false);
							menu.findItem(393222).setVisible(false);
						}
					}
					else
					{
						menu.findItem(393221).setVisible(false);
						menu.findItem(393222).setVisible(false);
					}
				}
				else
				{
					menu.findItem(393221).setVisible(false);
					menu.findItem(393222).setVisible(false);
				}
			}
		}
	}
	
	@Override 
	protected void onDestroy()
	{
	    super.onDestroy();
	    SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    // Releases the view only after an exit marked in need_destroy, and clears the flag first
	    // so the next instance starts with it unset.
	    if (pre.getBoolean(needDestroyKey, false) && downloadView != null)
	    {
	    	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(needDestroyKey, false).commit();
	    	downloadView.refresh();
	    	downloadView.destroyDrawingCache();
	    	downloadView = null;
	    	
	    	if (null != ModelBrowser.getInstance()) 
	    	{
	    		ModelBrowser.getInstance()
	    		.sendMessageToHandler(87);
	    	}
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    boolean retval;
		// Back is consumed here and exits the same way as the back button. Other keys go to the
		// view first, then to the superclass, whose result is returned.
		if (KeyEvent.KEYCODE_BACK == keyCode)
	    {
	    	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(needDestroyKey, true).commit();
	    	finish();
	    	AppSettings.getInstance().getDownloadTaskManager().saveTasks();
	    	
            if (ModelBrowser.getInstance() != null) 
            {
              ModelBrowser.getInstance().sendMessageToHandler(87);
            }
	    	
	    	retval = true;
	    }
	    else
	    {
	    	if (null != downloadView)
	    	{
				downloadView.onKeyDown(keyCode,event);
			}
	    	
	    	retval = super.onKeyDown(keyCode, event);
	    }
        return retval;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		boolean retval;
	    // Search hides the soft keyboard, sends message 146 with this activity to the browser
	    // model, and is consumed. Other keys go to the view, then to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_SEARCH)
	    {
	    	InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    	mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    	
	        if (ModelBrowser.getInstance() != null)
	        {
	          ModelBrowser.getInstance().sendMessage(146,
	              this);
	        }

	        retval = true;
	    }
	    else
	    {
	    	if (null != downloadView)
	    	{
				downloadView.onKeyUp(keyCode, event);
			}
	    	
	    	retval = super.onKeyUp(keyCode, event);
	    }
	    return retval;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Handles the same two actions as onCreate for an activity that is already running. The
		// intent is not passed to setIntent, so getIntent still returns the earlier one.
		if(intent != null)
		{
			String action = intent.getAction();
			if(action != null)
			{
		        if(action.equals("com.uc.browser.openDownloadList"))
		        {
		        	AppSettings.getInstance().getDownloadTaskManager().loadTasks();
		        }
		        else if(action.equals("com.uc.browser.clickDownloadNotification"))
		        {
		            downloadView.requestRemove();
		        }
			}
		}
	}
	
    @Override
    protected void onPause()
    {
        super.onPause();
        // Cleared before saving, so isForeground reports false from here until the next resume.
        resumed = false;
        if(downloadView != null)
        {
            // Tasks are saved only while the view exists. The theme listener removed below is
            // added back in onResume.
            taskManager.saveTasks();
        }
        ThemeManager.getInstance().removeThemeListener(this);
    }

	@Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
        // If settings were lost while the activity was away, they are set up again the same way
        // initDisplay does, and then initDisplay rebuilds the screen.
        if(!AppSettings.getInstance().isInitialized())
        {
        	final Resources res = getResources();
            final float[] screenitems = new float[3];
            screenitems[0] = res.getDimension(R.dimen.unit_pt);
            screenitems[1] = res.getDimension(R.dimen.unit_in);
            screenitems[2] = res.getDimension(R.dimen.unit_mm);
           AppSettings.getInstance()
            .setMetrics((int)res.getDimension(R.dimen.juc_text_small),
                     (int)res.getDimension(R.dimen.juc_text_medium),
                     (int)res.getDimension(R.dimen.juc_text_large),
                     (int)res.getDimension(R.dimen.juc_download_xoffset),
                     (int)res.getDimension(R.dimen.juc_download_buttontext_size),
                     (int)res.getDimension(R.dimen.juc_download_filenametext_size),
                     (int)res.getDimension(R.dimen.juc_download_speedtext_size),
                     (int)res.getDimension(R.dimen.juc_download_statebar_size),
                     (int)res.getDimension(R.dimen.juc_download_itemtext_size),
                     res.getDimension(R.dimen.juc_multiple_font),
                     res.getDisplayMetrics().xdpi,
                     screenitems,
                     (int)res.getDimension(R.dimen.wap10_line_space));
            AppSettings.getInstance().init((SettingsObserver) null);
            AppSettings.getInstance().start();
            FileTypes.init(this);  
            initDisplay();
        }
        
        // The theme is applied on every resume, and then the listener is registered so that later
        // changes arrive through onThemeChanged.
        this.onThemeChanged();
        
        ThemeManager.getInstance().addThemeListener(this);
    }
    
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus, the browser model is pointed at this activity.
        if(hasFocus)
        {
            if (ModelBrowser.getInstance() != null)
                ModelBrowser.getInstance().setActivity(this);
        }
		if (hasFocus && ActivityBrowser.hasPendingMenu()) 
		{			
			// short pause before showing the pending menu
			try 
			{
				// Blocks the main thread for 300 ms before the pending menu is shown.
				Thread.sleep(300);
			} 
			catch (InterruptedException e) 
			{
			}
			ActivityBrowser.showMenu(this);
		}
	}  
}
