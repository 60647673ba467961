package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;
import com.uc.widget.ControlBarButton;
import com.uc.theme.ThemeManager;

import java.io.File;

/**
 * ActivityChooseFile.java
 * This is the activity that handles choosing files or directories on the device.
 */
public class ActivityChooseFile extends ActivityWithUCMenu implements
		AdapterView.OnItemClickListener, BarItemListener {
	// result code returned together with the chosen file
	public final static int RESULT_FILE_CHOSEN = 0x3001;

	// listview current selected position
	private static final String SELECTED_POSITION_KEY = "s";
	// A key of the choose state
	public final static String CHOOSE_STATE_KEY = "file_choose_state";
	// A key of the first opened directory
	public final static String DEFAULT_FOLDER_KEY = "file_default_folder";
	// A key to identify and pass different file types to filter
	public final static String FILE_TYPE_KEY = "file_type";
	// A key indicates whether filter file lists or not
	public final static String SHOULD_FILTER_KEY = "file_should_filt";
	// A value used together with FILE_TYPE_KEY
	public final static String DIR_TYPE_VALUE = "-1";
	// A key to identify what title resource id passed in
	public final static String TITLE_RES_ID_KEY = "title_res_id";

	/**
	 * Instance-state keys, kept separate from the intent extras that share some names.
	 */
	private final static String ROOT_TEMP_KEY = "file_root_temp";
	private final static String CHOOSE_TEMP_KEY = "file_choose_temp";
	public final static String CHOOSE_PATH_KEY = "choose_file_path";
	public final static String CHOOSE_NAME_KEY = "choose_file_name";
	public final static String MAX_LENGTH_KEY = "file_maxlength";
	/**
	 * Indexed by the number of 1024 divisions made in onItemClick.
	 */
	public final static String[] SIZE_UNITS = { "B", "KB", "MB", "GB" };

	private RelativeLayout rootLayout;
	private ControlBarButton okButton;
	private ControlBarButton backButton;
	private ControlBarButton makeDirButton; // make directory
	private ListView fileListView;
	private BarLayout controlBar; // control bar

	private int chooseState;
	private boolean dirMode = false; // if in the dir mode
	private int maxLength = -1; // max length of a file if passed in
	private boolean shouldFilter = true;
	private File currentDir; // current directory
	private File selectedFile; // selected file
	AdapterFile adapter;
	String fileType = null; // we'll filt file lists according to this value

	// listview selected position
	private int selectedPosition = -1; // listview current selected position

	/**
	 * check whether this file's extension fits for extensions
	 * 
	 * @param file
	 *            : the file to check
	 * @param extensions
	 *            : a comma separated list of extensions
	 * @return accepted of rejected
	 */
	public static boolean acceptsExtension(File file, String extensions) {
		// A null or blank list accepts every file. Otherwise a file passes when its lower-cased
		// name ends with any comma-separated entry, e.g. "Song.MP3" passes ".mp3,.wav". Entries
		// are not trimmed, so a space after a comma becomes part of the suffix.
		boolean result = extensions == null || extensions.trim().length() == 0;
		if (!result) {
			String[] extensionsList = extensions.split(",");
			String filename = file.getName().toLowerCase();
			for (String cmp : extensionsList) {
				if (filename.endsWith(cmp.toLowerCase())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * This checks whether given file is acceptable as this fileType(simple file
	 * extension)
	 * 
	 * @param file
	 *            : the file to test if it's type is ok
	 * @return true for directories, for any file when no type is set, or when
	 *         the extension matches
	 */
	private boolean matchesFileType(File file) {
		// Directories always match so the user can still navigate. An empty fileType splits into
		// one empty entry, which every name ends with.
		boolean match = fileType == null || file.isDirectory();
		if (!match) {
			String[] extensionsList = fileType.split(",");
			String filename = file.getName().toLowerCase();
			for (String cmp : extensionsList) {
				if (filename.endsWith(cmp.toLowerCase())) {
					match = true;
					break;
				}
			}
		}
		return match;
	}

	/**
	 * create a simple dialog to make up a new folder
	 */
	private Dialog createFolderDialog(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
		View dialogView = inflater.inflate(
				R.layout.bookmark_dialog_newfolder, null);
		final EditText folderNameInput = (EditText) dialogView
				.findViewById(R.id.bookmark_dlg_foldername);

		builder.setTitle(getResources().getString(
				R.string.dialog_title_makedir));
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String usrInput = folderNameInput.getText()
								.toString();
						usrInput = usrInput.trim();
						// The input is trimmed first, so a whitespace-only name counts as empty.
						// The 240 limit is in bytes of the default charset, so multibyte names
						// reach it with fewer characters.
						if (usrInput == null || usrInput.length() <= 0 || ActivityFileMaintain.MAX_NAME_BYTES < usrInput.getBytes().length) {
							if (ActivityFileMaintain.MAX_NAME_BYTES < usrInput.getBytes().length)
							{
								Toast.makeText(ActivityChooseFile.this,
										R.string.text_max_size,
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								// Writes back the trimmed text, so whitespace-only input leaves
								// the field empty.
								folderNameInput.setText(usrInput);
								Toast.makeText(context,
										R.string.dialog_msg_filename_cannot_null,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Result codes as handled here: 0 means created, 2 means the name
							// already exists, and anything else leads to a name validity check.
							// dismiss is called only on success, or on a failure with a valid
							// name.
							int result = ActivityFileMaintain
									.createDirectory(currentDir.getPath() +
											"/" + usrInput);
							if (result == ActivityFileMaintain.SUCCESS) { // new folder created
								if (adapter != null) {
									adapter.refresh();
								}
								dialog.dismiss();
							} else if (ActivityFileMaintain.ERR_EXISTS == result) {
								Toast.makeText(
										context,
										R.string.dialog_msg_filename_dulplicate,
										Toast.LENGTH_SHORT).show();
							} else {
								if (!AppSettings.getInstance().isValidFileName(usrInput)) {
									Toast.makeText(
											context,
													"目录不能包含下列任何字符\\/:*?\"<>|",
											Toast.LENGTH_SHORT).show();
								}  else {
									Toast.makeText(
											context,
											R.string.dialog_msg_folder_create_failure,
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}

							}
						}
					}
				});
		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// We do nothing with a canceled dialog
						dialog.dismiss();
					}
				});

		return builder.create();
	}

	/**
	 * go back to parent directory according to current directory
	 * 
	 * @return indicates this directory has parent directory
	 */
	private boolean goToParentDir() {
		boolean hasParent = false;
		if (adapter == null) {

			// no adapter assigned to listview
		} else if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// sdcard not ready
		} else {
			File parentDir = adapter.getCurrentDir();
			if (parentDir == null) {
				// no current directory
			} else {
				// The walk stops at any parent outside "/sdcard", so that tree's root is the top.
				// A false return makes the back button close the activity.
				parentDir = parentDir.getParentFile();
				if (parentDir == null || !parentDir.exists()
						|| !parentDir.getPath().startsWith("/sdcard")) { // reach the root directory
				} else {
					adapter.listDirectory(parentDir);
					currentDir = parentDir;
					hasParent = true;
				}
			}
		}

		return hasParent;
	}

	/**
	 * set up the "controlbar"
	 */
	private void setupControlBar(boolean addMkdirBtn) {
		controlBar = (BarLayout) this.findViewById(R.id.controlbar);

		ThemeManager tm = ThemeManager.getInstance();
		int width = tm.getDimen(R.dimen.controlbar_item_width_2);
		int height = tm.getDimen(R.dimen.controlbar_height);
		int textSize = tm.getDimen(R.dimen.controlbar_text_size);
		int paddingTop = tm.getDimen(R.dimen.controlbar_item_paddingTop);

		controlBar.itemLayout.setItemSize(width, height);

		Resources res = getResources();

		okButton = new ControlBarButton(R.string.controlbar_ok, 0, 0);
		okButton.setIcons(0, 0);
		okButton.setTextSize(textSize);
		okButton.setText(res.getString(R.string.controlbar_ok));
		okButton.setPadding(0, paddingTop, 0, 4);
		okButton.setShowText(true);
		controlBar.addItem(okButton);

		if (addMkdirBtn) {
			makeDirButton = new ControlBarButton(R.string.controlbar_makedir, 0,
					0);
			makeDirButton.setIcons(0, 0);
			makeDirButton.setTextSize(textSize);
			makeDirButton.setText(res.getString(R.string.controlbar_makedir));
			makeDirButton.setPadding(0, paddingTop, 0, 4);
			makeDirButton.setShowText(true);
			controlBar.addItem(makeDirButton);
		}

		backButton = new ControlBarButton(R.string.controlbar_back, 0, 0);
		backButton.setIcons(0, 0);
		backButton.setTextSize(textSize);
		backButton.setText(res.getString(R.string.controlbar_back));
		backButton.setPadding(0, paddingTop, 0, 4);
		backButton.setShowText(true);
		controlBar.addItem(backButton);

		controlBar.layoutItems();
		controlBar.invalidate();

		controlBar.setItemListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.uc.widget.BarItemListener#onBarItemClick(com.uc.widget.BarItem,
	 * int)
	 */
	@Override
	public void onBarItemClick(BarItem item, int itemID) {
		switch (itemID) {
		case R.string.controlbar_back:
			// Back climbs one level. At the top it closes without setting a result.
			if (!goToParentDir()) {
				finish();
			} else /* reset selected file */{
				selectedFile = null;
				selectedPosition = -1;
			}
			break;
		case R.string.controlbar_ok:
			// A selected item wins over the browsed directory. In dir mode with nothing selected,
			// OK returns the current directory. Either way the result is split into parent path
			// and name.
			if (selectedFile != null) {
				Intent data = new Intent();
				data.putExtra(CHOOSE_PATH_KEY, selectedFile.getParent());
				data.putExtra(CHOOSE_NAME_KEY, selectedFile.getName());
				data.putExtra(CHOOSE_STATE_KEY, chooseState);
				setResult(RESULT_FILE_CHOSEN, data);
				finish();
			} else if (dirMode) {
				if (currentDir != null) {
					Intent data = new Intent();
					data.putExtra(CHOOSE_PATH_KEY, currentDir.getParent());
					data.putExtra(CHOOSE_NAME_KEY, currentDir.getName());
					data.putExtra(CHOOSE_STATE_KEY, chooseState);
					setResult(RESULT_FILE_CHOSEN, data);
					finish();
				}
			} else {
				Toast.makeText(this, R.string.file_choose_file_null,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.string.controlbar_makedir:
			Dialog newFolderDialog = createFolderDialog(this);
			newFolderDialog.show();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any child activity returning Activity.RESULT_OK closes this chooser with code 77 and no
		// data.
		switch (resultCode) {
		case Activity.RESULT_OK:
			setResult(77);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBrowser.setupWindow(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// rootLayout is still null here, so inflate returns the layout's own root view, which is
		// then cast.
		rootLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.file_chooser, rootLayout, true);
		setContentView(rootLayout);
		

		int titleId = -1;
		String dirPath = null;
		Intent intent = this.getIntent();
		if (intent != null) {
			chooseState = intent.getIntExtra(CHOOSE_STATE_KEY, 0);
			dirPath = intent.getStringExtra(DEFAULT_FOLDER_KEY); // intent can have extra data
			fileType = intent.getStringExtra(FILE_TYPE_KEY);
			shouldFilter = intent.getBooleanExtra(SHOULD_FILTER_KEY, true);
			maxLength = intent.getIntExtra(MAX_LENGTH_KEY, -1);

			titleId = intent.getIntExtra(TITLE_RES_ID_KEY, -1);
		}
		if (titleId != -1) {
			TextView titleBar = (TextView) this
					.findViewById(R.id.Browser_TitleBar);
			titleBar.setText(titleId);
		}

		// DIR_TYPE_VALUE switches to directory mode. That mode adds the make-directory button and
		// needs two taps to enter a folder.
		if (DIR_TYPE_VALUE.equals(fileType)) {
			dirMode = true;
			if (titleId == -1) {
				TextView titleBar = (TextView) this
						.findViewById(R.id.Browser_TitleBar);
				titleBar.setText(R.string.dir_choose_title);
			}
			setupControlBar(true);
		} else {
			dirMode = false;
			if (titleId == -1) {
				TextView titleBar = (TextView) this
						.findViewById(R.id.Browser_TitleBar);
				titleBar.setText(R.string.file_choose_title);
			}
			setupControlBar(false);
		}

		// Saved state overrides the intent's folder and chooseState, so a recreated activity
		// reopens the directory that was being browsed.
		if (savedInstanceState != null) {
			dirPath = savedInstanceState.getString(ROOT_TEMP_KEY);
			chooseState = savedInstanceState.getInt(CHOOSE_STATE_KEY);
		}
		if (dirPath != null && dirPath != "") {
			// keep the given directory
		} else {
			dirPath = "/sdcard/";
		}
		// An unknown start folder falls back to "/sdcard/". If that is also missing, or storage is
		// not mounted, the warning replaces the list, OK is hidden and adapter stays null.
		currentDir = new File(dirPath);
		if (!currentDir.exists() && !dirPath.equals("/sdcard/")) {
			currentDir = new File("/sdcard/");
		}

		if (!currentDir.exists()
				|| !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			// no usable sdcard: show the warning instead of the list
			View warningView = findViewById(R.id.no_sd_card_warning);
			warningView.setVisibility(View.VISIBLE);
			warningView.bringToFront();
			okButton.setVisibility(View.INVISIBLE);
		} else {
			fileListView = (ListView) this.findViewById(R.id.file_list);
			fileListView.setSelector(ThemeManager.getInstance().getDrawable(
					10238));
			fileListView.setDivider(new ColorDrawable(ThemeManager.getInstance()
					.getColor(108)));
			fileListView.setDividerHeight(1);
			fileListView.setBackgroundColor(ThemeManager.getInstance().getColor(
					47));
			fileListView.setCacheColorHint(ThemeManager.getInstance().getColor(
					47));

			// With filtering off, the adapter gets no type and the type check happens on tap
			// instead.
			adapter = new AdapterFile(shouldFilter ? fileType : null);
			adapter.setType(1);
			adapter.listDirectory(currentDir);
			fileListView.setAdapter(adapter);
			fileListView.setOnItemClickListener(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener
	 * #onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(final AdapterView parent, final View v,
			final int position, final long id) {
		// Clears any earlier highlight first, so at most one item shows as selected; a tap that
		// selects nothing also drops the earlier selection.
		adapter.clearSelection();
		FileItem fileItem = (FileItem) adapter.getItem(position);

		// -2 marks the entry leading to the parent folder
		if (fileItem.category == FileItem.UNSET_TYPE) {
			selectedFile = null;
			selectedPosition = -1;
			if (!goToParentDir()) {
				Toast.makeText(this, R.string.file_already_root,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// folder is clicked
			if (fileItem.file.isDirectory()) {
				if (dirMode) {
					// Compares by identity, so only a second tap on the same item object enters
					// the folder. The first tap only selects it, and OK would then return it.
					if (fileItem.file == selectedFile) {
						// click the item again. Then navigate into this folder
						currentDir = fileItem.file;

						adapter.listDirectory(currentDir);
						selectedFile = null;
						selectedPosition = -1;
					} else {
						fileItem.setSelected(true);
						selectedFile = fileItem.file;
						selectedPosition = position;
						adapter.notifyDataSetChanged();
					}
				} else {
					currentDir = fileItem.file;

					adapter.listDirectory(currentDir);
					selectedFile = null;
					selectedPosition = -1;
				}
			} else
			// if we've passed in max length and now we have a larger file
			if (maxLength != -1 && fileItem.file.length() > maxLength) {
				selectedFile = null;
				selectedPosition = -1;
				// Shows the limit in the largest unit that keeps it above 1024. For example,
				// 5242880 becomes 5120, then 5.0 with unitID 2, giving "MB". Exactly 1024 stays
				// "B". An int limit can reach at most GB, so SIZE_UNITS cannot overflow.
				int unitID = 0;
				float size = maxLength;
				while (size > 1024.0f) {
					size /= 1024.0f;
					unitID++;
				}
				Toast.makeText(
						this,
						String.format(
								getString(R.string.file_upload_too_large),
								size, SIZE_UNITS[unitID]), Toast.LENGTH_SHORT)
						.show();
			} else
			// deal with not matched types
			if (!shouldFilter && !matchesFileType(fileItem.file)) {
				selectedFile = null;
				selectedPosition = -1;
				Toast.makeText(this, R.string.file_upload_supportless_type,
						Toast.LENGTH_SHORT).show();
			} else {
				fileItem.setSelected(true);
				selectedFile = fileItem.file;
				selectedPosition = position;
				adapter.notifyDataSetChanged();
			}
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// The search key is forwarded to ModelBrowser and reported as handled without calling
			// super.
			if (ModelBrowser.getInstance() != null) {
				ModelBrowser.getInstance().sendMessage(
						146, this);
			}
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// onSaveInstanceState always writes this key. The lookup relies on onCreate having already
		// listed the same directory from ROOT_TEMP_KEY.
		int selectedPosition = savedInstanceState.getInt(SELECTED_POSITION_KEY);
		if (selectedPosition != -1) {
			if (adapter != null) {
				FileItem fileItem = (FileItem) adapter.getItem(selectedPosition);
				if (fileItem != null) {
					adapter.clearSelection();
					fileItem.setSelected(true);
					adapter.notifyDataSetChanged();
					this.selectedPosition = selectedPosition;
					selectedFile = fileItem.file;
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// currentDir is always set in onCreate, so it is non-null here.
		outState.putString(ROOT_TEMP_KEY, currentDir.getPath());
		outState.putInt(CHOOSE_STATE_KEY, chooseState);
		outState.putInt(SELECTED_POSITION_KEY, selectedPosition);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().setActivity(this);
		}
		// Blocks the UI thread for 300 ms before showing the pending menu. An interrupt just cuts the pause
		// short.
		if (hasFocus && ActivityBrowser.hasPendingMenu()) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {

			}
			ActivityBrowser.showMenu(this);
		}
	}
}
