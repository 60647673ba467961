/*
 * Shows a themed form for adding a new bookmark or editing an existing one, chosen by the
 * launching intent's action. onCreate reads the extras and calls setupNewBookmark or
 * setupEditBookmark, which fill the name and address fields, list the root plus each folder in a
 * spinner, and attach the matching click listener. On submit, the trimmed fields are checked and
 * the spinner position is turned into a parent folder before addBookmark or updateBookmark is
 * called. A return of 0 finishes with a result code, and 3 opens showOverwriteDialog, which calls
 * replaceBookmark. onCreate sets dataLoaded, and the first onWindowFocusChanged clears it, so the
 * keyboard toggle can run at most once per creation.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.data.model.BookmarkEntry;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.BookmarkManager;
import com.uc.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Vector;

public class ActivityBookmarkEx extends ActivityWithUCMenu{

	private BookmarkManager bookmarkManager;
    //dialog components & fields
    EditText fileNameEdit;
    EditText filePathEdit;
    UCSpinner folderSpinner;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Stays -1 unless the new-bookmark intent carries a page attribute extra. Only addBookmark
     * copies it into the entry; edits leave the entry's own value.
     */
    private byte pageAttribute = -1;
    
    public static final String ACTION_NEW_BOOKMARK = "COM.UC.NEWBOOKMARK";
    public static final String ACTION_EDIT_BOOKMARK = "COM.UC.EDITBOOKMARK";
    
    public static final String EXTRA_FILENAME = "filename";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FOLDER = "folder";
    public static final String EXTRA_PAGE_ATTRIBUTE = "page_attribute";
    public static final String EXTRA_ID = "id";
    
    /**
     * Private result codes passed to setResult, one pair for add and one for edit, each with an OK
     * and a cancel value.
     */
    private static final int RESULT_EDIT_OK = 101;
    private static final int RESULT_EDIT_CANCEL = 102;
    private static final int RESULT_ADD_OK = 103;
    private static final int RESULT_ADD_CANCEL = 104;
    
    /**
     * Stays -1 on the add path; onWindowFocusChanged reads any other value as edit mode.
     */
    int bookmarkId = -1;
    private int folderId = -1;
    private boolean dataLoaded = false;
    /**
     * Set when the intent's name is longer than one character, so a one-character name counts as
     * not provided.
     */
    private boolean nameProvided = false;

	private View.OnClickListener editClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	if (v.getId() == R.id.submit) {
        		String name = fileNameEdit.getText().toString().trim();
        		String path = filePathEdit.getText().toString().trim();
        		// The id comes from the intent; the form has no field for it, so an edit always
        		// targets the bookmark the activity was opened for.
        		int id = bookmarkId;
        		int folder = folderSpinner.getSelectedIndex();
        		// The text is trimmed first, so a whitespace-only name is rejected here with a
        		// toast and nothing is saved.
        		if (name == null || name.length() <= 0) {
        			Toast toast = Toast.makeText(ActivityBookmarkEx.this, R.string.bookmarknamenotnull, Toast.LENGTH_SHORT);
        			toast.show();

        			return;
        		}

        		if (path == null || path.length() <= 0) {
        			Toast toast = Toast.makeText(ActivityBookmarkEx.this, R.string.bookmarkvalueotnull, Toast.LENGTH_SHORT);
        			toast.show();

        			return;
        		}    
				editBookmark(name, path, folder, id);
        	}

        	// The submit and cancel ids are checked separately; cancel finishes with the
        	// edit-cancel code and saves nothing.
        	if (v.getId() == R.id.cancle ){
				setResult(RESULT_EDIT_CANCEL);
				finish();
        	}
		}
    };

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		public void onClick(View v) {
        	if (v.getId() == R.id.submit) {
        		String name = fileNameEdit.getText().toString().trim();
        		String path = filePathEdit.getText().toString().trim();
                int folder = folderSpinner.getSelectedIndex();
                
	               if (name == null || name.trim().length() == 0) {
	                   Toast toast = Toast.makeText(ActivityBookmarkEx.this, R.string.bookmarknamenotnull, Toast.LENGTH_SHORT);
	                   toast.show();
	                   return;
	               }
	
                   if (path == null || path.trim().length() == 0) {
                	   Toast toast = Toast.makeText(ActivityBookmarkEx.this, R.string.bookmarkvalueotnull, Toast.LENGTH_SHORT);
                   toast.show();
                   return;
                   }  

                   addBookmark(name, path, folder);
        	}

        	if (v.getId() == R.id.cancle ){
				setResult(RESULT_ADD_CANCEL);
				finish();
        	}
		}
	};
	
	/**
	 * A null or empty argument leaves that field as the layout inflated it. Both setup methods
	 * call this before reading the fields.
	 */
	private void initFields(String filename, String filepath){
		fileNameEdit = (EditText) findViewById(R.id.bookmark_dlg_filename);
        filePathEdit = (EditText) findViewById(R.id.bookmark_dlg_filepath);
        
        if (filename != null && filename.length() > 0) {
        	fileNameEdit.setText(filename);
        }
        
        if (filepath != null && filepath.length() > 0) {
        	filePathEdit.setText(filepath);
        }
	}
	
	/**
	 * Builds the spinner list with the root at position 0 and each folder after it; for folders A
	 * and B the items are root, root/A and root/B. The submit handler later maps position p > 0
	 * back to folder p - 1.
	 */
	private void setupNewBookmark(String filename, String filepath) {
		initFields(filename, filepath);
        folderSpinner = (UCSpinner) findViewById(R.id.bookmark_dlg_folder);
        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(addClickListener);
        cancelButton = (Button)findViewById(R.id.cancle);
        cancelButton.setOnClickListener(addClickListener);

		final ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.dir_root));

		final Vector<BookmarkEntry> rootDir = bookmarkManager.getFolders();
		final int itemCount = rootDir != null ? rootDir.size() : 0;
		
		for (int i = 0; i < itemCount; i ++) {
			items.add(getString(R.string.dir_root) + "/" + rootDir.elementAt(i).title);
		}

		folderSpinner.setItems(items);
	}

	/**
	 * Works like setupNewBookmark, but wires the edit listener and preselects the spinner position
	 * of the folder whose id matches folderId.
	 */
	private void setupEditBookmark(String filename, String filepath, int id, int folderId) {
		
		initFields(filename, filepath);
		folderSpinner = (UCSpinner) findViewById(R.id.bookmark_dlg_folder);
		submitButton = (Button)findViewById(R.id.submit);
		submitButton.setOnClickListener(editClickListener);
		cancelButton = (Button)findViewById(R.id.cancle);
		cancelButton.setOnClickListener(editClickListener);

		final ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.dir_root));
		final Vector<BookmarkEntry> rootDir = bookmarkManager.getFolders();
		final int itemCount = rootDir != null ? rootDir.size() : 0;


		for ( int i = 0; i < itemCount; i++) {
			items.add(getString(R.string.dir_root) + "/" + rootDir.elementAt(i).title);
		}
		
		folderSpinner.setItems(items);
		// Reads the folder list again through the same accessor onCreate used for bookmarkManager,
		// so its order matches the items just added.
		Vector<BookmarkEntry> data = AppSettings.getInstance().getBookmarkManager().getFolders();
		if (data != null) {
			int fCount = data.size();
			for (int i = 0; i < fCount; i++) {
				if (data.get(i).id == folderId) {
					// position 0 is the root entry
					// Spinner position 0 is the root entry, so folder i of the list sits at
					// position i + 1. If no folder id matches folderId, the selection is left as
					// setItems left it.
					folderSpinner.setSelectedIndex(i + 1);
					return;
				}
			}
		}
	}
	
	/**
	 * An actionType of 1 is treated as an add and any other value as an edit; this only changes
	 * the success toast and the result code. replaceBookmark errors 1 and 2 show the same
	 * empty-name and empty-address messages the form uses.
	 */
	public void showOverwriteDialog(final BookmarkEntry parentFolder,
			final BookmarkEntry fileEntry, final int actionType) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.bookmarkisexists));
		builder.addMessage(getString(R.string.confirmcoverbookmark));
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		               BookmarkManager db = AppSettings.getInstance().getBookmarkManager();
		               int error = db.replaceBookmark(parentFolder, fileEntry, actionType);
		               if (error == 0) {
		            	   if (1 == actionType) {
			            	   Toast toast = Toast.makeText(ActivityBookmarkEx.this, R.string.msg_add_success, Toast.LENGTH_SHORT);
			            	   toast.show();
		            	   }
		            	   else {
			            	   Toast toast = Toast.makeText(ActivityBookmarkEx.this, R.string.msg_edit_success, Toast.LENGTH_SHORT);
			            	   toast.show();
		            	   }
		               }
		               else if (1 == error) {
		            	   Toast toast = Toast.makeText(ActivityBookmarkEx.this, R.string.bookmarknamenotnull, Toast.LENGTH_SHORT);
		            	   toast.show();
		               }
		               else if (2 == error) {
		            	   Toast toast = Toast.makeText(ActivityBookmarkEx.this, R.string.bookmarkvalueotnull, Toast.LENGTH_SHORT);
		            	   toast.show();
		               } 

		               // Message 129 is sent and the activity finishes whatever replaceBookmark
		               // returned.
		               if (ModelBrowser.getInstance() != null) {
		            	   ModelBrowser.getInstance().sendMessageToHandler(129);
		               }
		               // For example, an add (actionType 1) finishes with 103 and an edit with
		               // 101.
		               setResult(1 == actionType ? RESULT_ADD_OK : RESULT_EDIT_OK);
		               finish();
			}
		});

		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The same edit-cancel code is set here whether the dialog came from an add or an
				// edit.
				setResult(RESULT_EDIT_CANCEL);
				finish();
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Position 0 means the root, so the parent is null; position 2 gives data.elementAt(1), the
	 * second folder. The folder list is read again at click time, so its order must still match
	 * the one used to fill the spinner. If the result is neither 0 nor 3, nothing happens and the
	 * form stays open.
	 */
	public void addBookmark(String title, String url, int selectFolderPos) {
		Vector<BookmarkEntry> data = bookmarkManager.getFolders();
		
		BookmarkEntry entry =new BookmarkEntry();
		entry.title = title;
		entry.url = url;
		// Carries the page attribute from the launching intent, or -1 if none was given.
		entry.pageAttribute = pageAttribute;
		entry.isFolder = false;

		BookmarkEntry parent = null;
		if (0 == selectFolderPos) {
			parent = null;
		}
		else {
			parent = data.elementAt(selectFolderPos - 1);
		}
		
		int ret = bookmarkManager.addBookmark(parent, entry);
		// Success toasts, notifies ModelBrowser when one exists, and closes with the add-OK code.
		if (ret == 0) {
 		   Toast toast = Toast.makeText(this, R.string.msg_add_success, Toast.LENGTH_SHORT);
 		   toast.show();
 		  if (ModelBrowser.getInstance() != null) {
              ModelBrowser.getInstance().sendMessageToHandler(129);
          }
 		   setResult(RESULT_ADD_OK);
		   finish();
		 }
		// 3: the bookmark already exists, ask before overwriting
		if (3 == ret) {
			// The parent and entry built here are passed on, so an overwrite saves the same title,
			// url and folder.
			showOverwriteDialog(parent, entry, 1);
		}
	}

	/**
	 * Maps the folder position the same way as addBookmark, but sets the entry id so
	 * updateBookmark can find the stored bookmark. Results other than 0 and 3 leave the form open.
	 */
	public void editBookmark(String title, String url, int selectFolderPos, int id) {
		Vector<BookmarkEntry> data = bookmarkManager.getFolders();
		
		BookmarkEntry entry =new BookmarkEntry();
		entry.title = title;
		entry.url = url;
		entry.id = id;
		entry.isFolder = false;

		BookmarkEntry parent = null;
		if (0 == selectFolderPos) {
			parent = null;
		}
		else {
			parent = data.elementAt(selectFolderPos - 1);
		}
		
		int ret = bookmarkManager.updateBookmark(parent, entry);
		if (ret == 0) {
 		   Toast toast = Toast.makeText(this, R.string.msg_edit_success, Toast.LENGTH_SHORT);
 		   toast.show();
 		   setResult(RESULT_EDIT_OK);
 		 if (ModelBrowser.getInstance() != null) {
 			 ModelBrowser.getInstance().sendMessageToHandler(129);
         }
		   finish();	
		 }
		else if (3 == ret) {
			showOverwriteDialog(parent, entry, 2);
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This activity also closes when a child started with request code 86 returns RESULT_OK.
		if (requestCode == 86 && resultCode == RESULT_OK)
			finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On Android this must come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityBrowser.setupWindow(this);
		bookmarkManager = AppSettings.getInstance().getBookmarkManager();

		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(
				R.layout.bookmark_dialog_newbookmark, null);
		// The background, divider and label colours all come from ThemeManager ids.
		layout.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10212));
		layout.findViewById(R.id.divider).setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10057));
		
		final int color = ThemeManager.getInstance().getColor(46);
		((TextView)layout.findViewById(R.id.bookmarkname)).setTextColor(color);
		((TextView)layout.findViewById(R.id.bookmarkaddress)).setTextColor(color);
		((TextView)layout.findViewById(R.id.t_msg)).setTextColor(color);
		setContentView(layout);
		
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action != null) {
			if (ACTION_NEW_BOOKMARK.equals(action)) {
				TextView title = ((TextView)findViewById(R.id.Browser_TitleBar));
				title.setText(R.string.controlbar_newbookmark);
				String fileName = intent.getStringExtra(EXTRA_FILENAME);
				String path = intent.getStringExtra(EXTRA_PATH);
				// The current field value is the default, so a missing extra keeps -1.
				pageAttribute = intent.getByteExtra(EXTRA_PAGE_ATTRIBUTE, pageAttribute);
				if (fileName != null && fileName.length() > 1) {
					nameProvided = true;
				}
				
				setupNewBookmark(fileName, path);
				
			}
			// This is not an else branch, but both actions are compared against the same string,
			// so at most one setup runs.
			if (ACTION_EDIT_BOOKMARK.equals(action)) {
				TextView title = ((TextView)findViewById(R.id.Browser_TitleBar));
				title.setText(R.string.dialog_title_editbookmark);
				String fileName = null;
				String path = null;
				// Setup only runs when extras exist. Bundle.getInt returns 0 for a missing key, so
				// an intent without an id still sets bookmarkId to 0 rather than -1.
				Bundle extras = intent.getExtras();
				if (extras != null) {
					fileName = extras.getString(EXTRA_FILENAME);
					path = extras.getString(EXTRA_PATH);
					bookmarkId = extras.getInt(EXTRA_ID);
					folderId = extras.getInt(EXTRA_FOLDER);
					if (fileName != null && fileName.length() > 1) {
						nameProvided = true;
					}

					setupEditBookmark(fileName, path, bookmarkId, folderId);
				}
			}
		}

		// Marks creation as finished so that the first focus change can act on it.
		dataLoaded = true;
	}

	/**
	 * The search key hides the keyboard, sends message 146 with this activity, and is always
	 * reported as handled. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			if (ModelBrowser.getInstance() != null) {
				ModelBrowser.getInstance().sendMessage(146, this);
			}
			handled = true;
		}
		else {
                   handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Registers this activity with ModelBrowser each time it gains focus.
		if (hasFocus && ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().setActivity(this);
		}
		
		if (hasFocus && ActivityBrowser.hasPendingMenu()) {
			try {
				// Blocks the UI thread for 300 ms before showing the pending menu. An interrupt only cuts the
				// wait short.
				Thread.sleep(300);
			}
			catch (InterruptedException e) {}
			ActivityBrowser.showMenu(this);
		}		
		// Toggles the keyboard only when no name was supplied or in edit mode. post defers the
		// call until the view's message queue runs it, after the window has focus.
		if (hasFocus && dataLoaded && (!nameProvided || (bookmarkId != -1))) {           
			fileNameEdit.post(new Runnable() {
				public void run() {
	                InputMethodManager inputManager =
	                    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			});
		}
		// Cleared on every focus change, gained or lost, so the keyboard toggle above runs only on
		// the first change after onCreate.
		dataLoaded = false;
	}
}
