/*
 * Edits or adds one quick-navigation slot, using URL and title fields plus Confirm and Cancel
 * buttons. The intent extras choose the mode. A url with an itemid of 0 or more means editing, and
 * the title bar is renamed. A url with a negative itemid means adding: the history button then
 * opens a slot-position list, which is shown straight away. Otherwise that button opens a bookmark
 * picker dialog, whose delegate callback openBookmark fills both fields. Confirm builds a
 * BookmarkEntry and stores it through AppSettings.setNaviItem at itemId. On success it sends
 * message 131 and finishes. On the first focus gain the soft keyboard is toggled when there is no
 * title or the screen is in edit mode.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.widget.drawable.DividerDrawable;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

import common.data.model.BookmarkEntry;

import java.util.Vector;

public class ActivityEditMyNavi extends ActivityWithUCMenu implements
		View.OnClickListener, BookmarkTabContainer$BookmarkDelegate, ThemeListener {

	/**
	 * These are the extra keys read in onCreate.
	 */
	public static final String URL_KEY = "url";
	public static final String TITLE_KEY = "title";
	public static final String PAGE_TYPE_KEY = "pagetype";
	public static final String ITEM_ID_KEY = "itemid";

	private EditText urlEdit;
	private EditText titleEdit;

	private ImageView historyButton;
	private View confirmButton;
	private View cancelButton;
	private View cancelBookmarkList;

	private RelativeLayout bookmarkContainer;

	BookmarkTabContainer bookmarkTabContainer;

	private Dialog bookmarkDialog;
	private View rootView;

	//修改收藏
	private boolean editMode = false;
	/**
	 * Read by dispatchKeyEvent to decide whether Back only dismisses the bookmark picker.
	 */
	private boolean bookmarkDialogShown = false;
	/**
	 * -1 until the intent or a picked bookmark supplies a value. It is copied into the saved
	 * entry.
	 */
	private byte pageType = -1;
	/**
	 * The navi slot to write. -1 means no slot is chosen, and Confirm then refuses with a toast.
	 */
	int itemId = -1;
	/**
	 * 0 makes the history button open the bookmark picker; 1 makes it open the position list.
	 * onCreate is the only place that sets it to 1.
	 */
	private int addMode = 0;//是否是添加
	/**
	 * Set at the end of onCreate. It is cleared once the keyboard request has been posted in
	 * onWindowFocusChanged.
	 */
	private boolean pendingInitialFocus = false;
	/**
	 * True only when the title extra is longer than one character.
	 */
	private boolean hasTitle = false;
	
	/**
	 * The dialog is built once and reused. Its dispatchKeyEvent sends every key to the bookmark
	 * list instead of the dialog's default handling. Setting the delegate routes picks to
	 * openBookmark.
	 */
	private void showBookmarkDialog() {
		if (bookmarkDialog == null) {
			bookmarkDialog = new Dialog(this, R.style.quit_dialog) {
				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					return bookmarkTabContainer.dispatchKeyEvent(event);
				}
			};
			bookmarkDialog.setContentView(R.layout.mynavi_edit_list_dlg);
			bookmarkContainer = (RelativeLayout) bookmarkDialog.findViewById(R.id.bookmark_container);
			bookmarkTabContainer =  (BookmarkTabContainer) bookmarkDialog.findViewById(R.id.bookmark_list);
			bookmarkTabContainer.setCheckable(false);
			bookmarkTabContainer.setListPadding( 0, 0, 0, ThemeManager.getInstance().getDimen(R.dimen.mynavi_edit_list_tail_height));
			bookmarkDialog.findViewById(R.id.cancel_bar)
					.setBackgroundDrawable(
							ThemeManager.getInstance().getDrawable(
									10183));
			cancelBookmarkList = bookmarkDialog
					.findViewById(R.id.cancel_bookmark_list);
			cancelBookmarkList.setOnClickListener(this);
			bookmarkTabContainer.setBookmarkDelegate(this);
		}
		bookmarkDialog.show();
		// Focus returns to the list container each time the dialog is shown, not only when it is
		// first built.
		bookmarkDialog.findViewById(R.id.bookmark_container).requestFocus();
	}

	private void dismissBookmarkDialog() {
		if (bookmarkDialog != null) {
			bookmarkDialog.dismiss();
		}
	}

	/**
	 * Lists every navi slot as a numbered label, with null entries labelled as untitled. For
	 * example, slot 0 titled "News" becomes "1.News". The current itemId is passed as the checked
	 * item, so that slot is preselected, and -1 checks none. Picking a row stores its index in
	 * itemId and closes the list. With no navi items, only the Cancel button appears.
	 */
	private void showPositionDialog(){
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
    	builder.setTitle(R.string.choose_mynavi_position_title);
		AppSettings settings =  AppSettings.getInstance();
		Vector naviItems = settings.getNaviStore().getNaviItems();
		if(naviItems!=null&&naviItems.size()>0){
			String item[] = new String[naviItems.size()];
			for(int i = 0 ; i<naviItems.size();i++){
				String untitled =getString(R.string.null_mynavi_title);
				BookmarkEntry entry =(BookmarkEntry)naviItems.elementAt(i);
				if(entry == null)
					item[i] = new StringBuffer().append(i+1).append(".").append(untitled).toString();
				else
					item[i] = new StringBuffer().append(i+1).append(".").append(entry.title).toString();
			}
			builder.setSingleChoiceItems(item, itemId,new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					itemId = which;
					dialog.dismiss();	
				}
				
			});
		}
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();

	}


	/**
	 * Entries without a URL are ignored. Otherwise both fields are filled, the caret moves to the
	 * end of the title, the page type is copied, and the picker closes.
	 */
	@Override
	public void openBookmark(BookmarkEntry entry, int tab,int mode, int position) {
		if (entry.url != null) {
			urlEdit.setText(entry.url);
			titleEdit.setText(entry.title);
			if (entry.title != null && entry.title.length() > 0)
				Selection.setSelection(titleEdit.getText(), entry.title.length());
			pageType = entry.pageType;
			dismissBookmarkDialog();
		}
	}


	/**
	 * Needed by the delegate interface; nothing happens here.
	 */
	@Override
	public void onBookmarkChecked(BookmarkEntry entry, int tab, boolean checked) {
	}


	@Override
	public void onBookmarkSelected(BookmarkEntry entry, int tab, int index, int position) {
	}
	
	/**
	 * While the flag is set, Back is consumed on both its down and up events. The picker is
	 * dismissed only on the up event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (bookmarkDialogShown && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_UP){
				dismissBookmarkDialog();
			}
		} else {
			return super.dispatchKeyEvent(event);
		}

		return true;
	}

	/**
	 * Re-reads the root background and the two divider colours from the current theme. onCreate
	 * also calls it to apply the first theme.
	 */
	@Override
	public void onThemeChanged() {
		ThemeManager theme = ThemeManager.getInstance();
		rootView.setBackgroundDrawable( theme
				.getDrawable(10212));
		int[] colors = new int[] {
				theme.getColor(87),
				theme.getColor(88) };
		rootView.findViewById(R.id.divider).setBackgroundDrawable(new DividerDrawable(colors));
		rootView.invalidate();

	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// Only request 86 with RESULT_OK closes the picker and this activity.
		if (request == 86) {
			if (result == RESULT_OK) {
				dismissBookmarkDialog();
				finish();
			}
		}
	}
	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_bookmark_history:
			if(addMode ==0)
				showBookmarkDialog();
			else
				showPositionDialog();
			break;
		// A missing slot is checked first, then an empty title or URL. Either failure shows a
		// toast, and the activity stays open for correction.
		case R.id.mynavi_confirm:
			if (itemId != -1) {
				BookmarkEntry entry = new BookmarkEntry();
				entry.title = titleEdit.getText().toString();
				entry.url = urlEdit.getText().toString();
				entry.custom = true;
				entry.pageType = pageType;
				if (entry.title == null || entry.title.length() <= 0 || entry.url == null || entry.url.length() <= 0){
					Toast.makeText(this, R.string.navi_not_allow_null, Toast.LENGTH_LONG).show();
					break;
				}
				// A false result from setNaviItem shows "already exist" and keeps the activity
				// open.
				if(AppSettings.getInstance().setNaviItem(itemId, entry)){
					ModelBrowser.getInstance().sendMessageToHandler(131);
					finish();
				}
				else
					Toast.makeText(this, R.string.navi_already_exist, Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(this, R.string.msg_no_position, Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.mynavi_cancel:
			finish();
			break;
		case R.id.cancel_bookmark_list:
			dismissBookmarkDialog();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityBrowser.setupWindow(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.mynavi_edit, null);
		setContentView(rootView);
		TextView titleBar = (TextView) findViewById(R.id.Browser_TitleBar);
		titleBar.setText(R.string.activity_add_mynavi);
		int color = ThemeManager.getInstance().getColor(46);
		((TextView) findViewById(R.id.prefix_url_add)).setTextColor(color);
		((TextView) findViewById(R.id.prefix_title)).setTextColor(color);

		urlEdit = (EditText) findViewById(R.id.mynavi_url);
		urlEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		titleEdit = (EditText) findViewById(R.id.mynavi_title);
		historyButton = (ImageView) findViewById(R.id.open_bookmark_history);
		historyButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
				10237));
		confirmButton = findViewById(R.id.mynavi_confirm);
		cancelButton = findViewById(R.id.mynavi_cancel);
		cancelButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		onThemeChanged();
		// Replaces the drawable set a few lines up. Add mode replaces it again below.
		historyButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
				10225));
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			String str = intent.getExtras().getString(URL_KEY);
			// Bundle.getInt returns 0 when the key is missing. So a url extra without itemid opens
			// edit mode on slot 0, and only a negative itemid selects add mode.
			itemId = intent.getExtras().getInt(ITEM_ID_KEY);
			pageType = intent.getExtras().getByte(PAGE_TYPE_KEY);
			if(str != null){
				urlEdit.setText(str);
				if(itemId >= 0){
					TextView title = (TextView) findViewById(R.id.Browser_TitleBar);
					title.setText(R.string.activity_edit_mynavi);
					editMode = true;
				}else{
					addMode = 1;
					historyButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
							10246));
					showPositionDialog();
				}
			}
			
			str = intent.getExtras().getString(TITLE_KEY);
			if(str!=null){
				titleEdit.setText(str);
				if(str.length() > 1)
					hasTitle = true;
			}
		}
		// The keyboard is requested from onWindowFocusChanged rather than here, because the window
		// has no focus yet.
		pendingInitialFocus = true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Search key hides the keyboard and hands this activity to ModelBrowser with message
		// 146. Other keys go to super.
		if(keyCode==KeyEvent.KEYCODE_SEARCH){
			InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			if(ModelBrowser.getInstance()!=null)
				ModelBrowser.getInstance().sendMessage(146,this);
		}else{
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
		// Each focus gain registers this activity again as ModelBrowser's current activity.
		if (hasFocus && ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().setActivity(this);	
		}
		if(hasFocus && ActivityBrowser.hasPendingMenu()){
			try {
				// Blocks the UI thread for 300 ms before showing the pending menu. An interrupt only
				// cuts the wait short.
				Thread.sleep(300);
			} catch (InterruptedException e) {				
			}
			ActivityBrowser.showMenu(this);
		}
		if(hasFocus && pendingInitialFocus){
			// Posting lets the keyboard toggle run after the current focus change is handled. When
			// the condition fails, the flag stays set and later focus gains test it again.
			if(!hasTitle || editMode){
				titleEdit.post(new Runnable(){
					public void run(){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
					}
				});
				pendingInitialFocus = false;
			}
		}
	}
}
