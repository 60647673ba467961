/*
 * File manager for the SD card: it lists one directory at a time in a grid or list view backed by
 * AdapterFile, and offers copy, cut, paste, rename, delete, new-folder and attribute dialogs. A
 * long press records selectedItem, and copy or cut puts that file on a one-entry clipboard with
 * state 1 or 2. Paste then runs CopyThread for a copy, or copyFileTo followed by deleteFile for a
 * cut. The static helpers do the filesystem work and return the SUCCESS or ERR_* codes that the
 * dialog handlers turn into toasts. The current directory, clipboard, edit state, view mode and
 * selection are saved across recreation.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.file.FileTypes;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.menu.MenuDefinitions;
import com.uc.menu.MenuLoader;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;
import com.uc.widget.ControlBarButton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ActivityFileMaintain extends ActivityWithUCMenu implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		BarItemListener, ThemeListener {

	/**
	 * Result codes shared by the static file helpers; SUCCESS is 0, which the rename handler tests
	 * directly.
	 */
	public static final int SUCCESS = 0;
	public static final int ERR_NOT_FOUND = 1;
	public static final int ERR_EXISTS = 2;
	public static final int ERR_MKDIR = 3;
	public static final int ERR_COPY = 4;
	/**
	 * Returned not only by a failed rename but also when copyFile throws inside copyFileTo or
	 * overwriteCopy, and when createDirectory's mkdir fails.
	 */
	public static final int ERR_RENAME = 5;
	/**
	 * Some entries in a directory tree failed to copy or delete while the rest were still
	 * processed; deleteFile also returns it when a single entry's delete() fails.
	 */
	public static final int ERR_PARTIAL = 6;
	/**
	 * Returned by copyFileTo for a source that is not writable, and by deleteFile only for a null
	 * or missing file.
	 */
	public static final int ERR_NO_PERMISSION = 7;

	private static final int sortNone = 0;
	private static final int sortByName = 1;
	private static final int sortByDate = 2;

	/**
	 * Bundle key for showType; PREF_FILE_SHOW_TYPE_KEY keeps the same mode across launches in
	 * SharedPreferences.
	 */
	private static final String SHOW_TYPE_KEY = "show_type";
	/**
	 * View-mode values: they are stored in showType, passed to AdapterFile.setType and persisted,
	 * and onCreate defaults to list.
	 */
	private static final int showTypeGrid = 0;
	private static final int showTypeList = 1;

	/**
	 * Bundle keys written by onSaveInstanceState and read back in onCreate.
	 */
	private static final String VECTOR_TEMP_KEY = "file_vector_temp";
	private static final String EDIT_STATE_KEY = "file_edit_state";
	private static final String SELECTING_KEY = "file_selecting";
	
	private static final String ROOT_TEMP_KEY = "file_root_temp";
	
	/**
	 * applyShowType stores "0" or "1" under this key in AppSettings preferences, while
	 * PREF_FILE_SHOW_TYPE_KEY holds the int that onCreate reads.
	 */
	public static final String FILE_SHOW_TYPE_KEY = "file_show_type";
	public static final String PREF_FILE_SHOW_TYPE_KEY = "pref_file_show_type";
	
	private static final int typeNone=0;
	
	/**
	 * Limit is in bytes of the default charset, as the rename and new-folder handlers check it.
	 */
	public static final int MAX_NAME_BYTES = 240;

	// 按钮
	private ControlBarButton makeDirButton;
	/**
	 * Only one of this pair is visible at a time; each switches to the mode that is not currently
	 * showing.
	 */
	private ControlBarButton listTypeButton;
	private ControlBarButton gridTypeButton;
	private ControlBarButton backButton;
	
	//文件路径
	private File currentDir;
	
	/**
	 * Item last long-pressed, or restored from saved state; the context menu and the rename,
	 * delete and attribute dialogs act on it.
	 */
	FileItem selectedItem;
	
	/**
	 * Holds at most one File, the source of a pending copy or cut; only element 0 is pasted or
	 * saved.
	 */
	private Vector clipboardFiles;
	
	/**
	 * Current view mode, showTypeGrid or showTypeList; onThemeChanged rebuilds the view from it.
	 */
	private int showType;
	
	private RelativeLayout rootLayout;
	
	/**
	 * The current GridView or ListView; it is replaced whole on each mode switch or theme change
	 * and is registered for context menus.
	 */
	private AdapterView fileView;
	
	/**
	 * Clipboard mode: 0 for none, 1 for copy, 2 for cut; performPaste switches on it and a paste
	 * resets it to 0.
	 */
	private int state = 0;
	
	private BarLayout controlBar;

	/**
	 * Row view highlighted during a long press; clearSelectedView removes its background when a
	 * menu or dialog closes.
	 */
	private View    selectedView = null;

	// 默认文字颜色
	private int normalTextColor = 0xff2986da;
	
	private int defaultColor=0xffffffff;
	
	/**
	 * Lists the current directory; it outlives view switches and is shared with the dialog
	 * handlers, which call refresh().
	 */
	AdapterFile fileAdapter;

	/**
	 * Receives CopyThread progress and delayed keyboard toggles; the message codes are handled in
	 * ActivityFileMaintain$13.
	 */
	Handler handler = new ActivityFileMaintain$13(this);

	/**
	 * Returns fFileSize plus the byte total of file, recursing into directories; a null or missing
	 * file adds nothing. For example, a directory holding files of 100 and 200 bytes, called with
	 * 0, returns 300.
	 */
	public static float sumFileSize(File file, float fFileSize) {
		float fCurrentSize = 0;
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				if (file.listFiles() != null) {
					File[] fileTemp = file.listFiles();
					for (File temp : fileTemp) {
						fCurrentSize += sumFileSize(temp, 0);
					}
				}
				fFileSize += fCurrentSize;
			} else {
				return fFileSize += file.length();
			}
		}
		return fFileSize;
	}

	/**
	 * Set by showWaitingDialog and dismissed by the handler; it is null until the first copy
	 * starts.
	 */
	Dialog waitingDialog = null;

	/**
	 * Builds the replace prompt for a cut whose target name already exists: OK overwrites the
	 * target and deletes the source via $11, and Cancel leaves both files as they are.
	 */
	private Dialog createReplaceDialog(Context ctx, File srcFile,
			String targetPath) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(ctx);
		builder.setTitle(R.string.dialog_title_replace_file);
		builder.setMessage(R.string.dialog_msg_replace_file);
		builder.setPositiveButton(R.string.dlg_button_ok,
				new ActivityFileMaintain$11(this, srcFile, targetPath));
		builder.setNegativeButton(R.string.dlg_button_cancle,
				new ActivityFileMaintain$12(this));
		return builder.create();
	}

	/**
	 * Copies in 8192-byte chunks. An existing destFile is truncated. Streams are flushed and
	 * closed even if opening destFile, a read, a write or the flush throws, and the exception
	 * still propagates.
	 */
	public static void copyFile(File srcFile, File destFile) throws IOException {
		FileInputStream in = new FileInputStream(srcFile);
		BufferedInputStream b_in = new BufferedInputStream(in);
		FileOutputStream out;
		try {
			out = new FileOutputStream(destFile);
		} catch (IOException e) {
			// The input stream is already open, so it is closed here before rethrowing.
			in.close();
			throw e;
		}
		BufferedOutputStream b_out = new BufferedOutputStream(out);

		// The same variable is reused as the read count on each pass, so every write uses only the
		// bytes actually read.
		int length = 8192;
		byte[] buffer = new byte[length];

		try {
			while (true) {
				length = b_in.read(buffer);
				if (length == -1) {
					break;
				} else {
					b_out.write(buffer, 0, length);
				}
			}
		} finally {

			try {
				b_out.flush();
			} finally {
				b_in.close();
				in.close();
				b_out.close();
				out.close();
			}
		}
	}

	/**
	 * Renames within the same parent directory. It returns ERR_NOT_FOUND for a null or missing
	 * file, ERR_EXISTS if the new name is taken, and ERR_RENAME if File.renameTo fails. On success
	 * the renamed entry's last-modified time is set to now.
	 */
	public static int renameFile(File file, String newName) {
		if (file != null && file.exists()) {
			String rootPath = file.getParent();
			File newFile = new File(rootPath + "/" + newName);
			if (newFile.exists()) {
				return ERR_EXISTS;
			} else {
				boolean renamed = file.renameTo(newFile);
				if(renamed) {
					newFile.setLastModified(System.currentTimeMillis());
					return SUCCESS;
				}
				else
					return ERR_RENAME;
			}
		} 
		return ERR_NOT_FOUND;
	}

	/**
	 * Rebuilds the clipboard from a saved path. It returns a one-element Vector if the path still
	 * exists, and otherwise null, also for null or empty input, so a deleted source drops the
	 * pending paste.
	 */
	private Vector vectorFromChars(char[] chars) {
		Vector file_vector = null;
		if (chars != null && chars.length > 0) {
			StringBuffer sb = new StringBuffer().append(chars);
			String path = sb.toString();
			File file = new File(path);
			if (file != null && file.exists()) {
				file_vector = new Vector();
				file_vector.add(file);
			}
		}
		return file_vector;
	}

	/**
	 * Copies srcFile into destPath and refuses to overwrite. The source must be writable even for
	 * a copy (ERR_NO_PERMISSION). If the target path equals the source path, nothing is done and
	 * SUCCESS is returned. For a directory, ERR_PARTIAL is returned if any child was not copied.
	 */
	public static int copyFileTo(File srcFile, String destPath) {
		if (srcFile != null && srcFile.exists()) {
			if(!srcFile.canWrite()){
				return ERR_NO_PERMISSION;
			}
			String name = destPath + "/" + srcFile.getName();
			String src = srcFile.getAbsolutePath();
			if (src.equals(name)) {
				return SUCCESS;
			}
			int result = SUCCESS;
			// A directory target is created only when absent, and each child is then copied into
			// it recursively; an existing target directory stops the copy with ERR_EXISTS.
			if (srcFile.isDirectory()) {
				File file = new File(destPath + "/" + srcFile.getName());
				if (!file.exists()) {
					file.mkdir();
					File[] files = srcFile.listFiles();
					if (files != null) {
						for (File temp : files) {
							if (copyFileTo(temp, name) != SUCCESS) {
								result = ERR_PARTIAL;
							}
						}
					}
				} else {
					return ERR_EXISTS;
				}
			} else {
				File file = new File(destPath + "/" + srcFile.getName());
				if (file.exists()) {
					return ERR_EXISTS;
				} else {
					try {
						copyFile(srcFile, file);
					} catch (IOException e) {
						// An I/O failure during the byte copy is reported as ERR_RENAME.
						return ERR_RENAME;
					}
				}
			}
			return result;
		} 
		return ERR_NOT_FOUND;
	}

	/**
	 * Like copyFileTo, but replaces an existing target file. An existing target directory is
	 * merged into. Children go through copyFileTo, so any child already present at the target is
	 * left unchanged, and then ERR_PARTIAL is returned as for any child that was not copied.
	 */
	public static int overwriteCopy(File srcFile, String destPath) {
		if (srcFile != null && srcFile.exists()) {
			int result = SUCCESS;
			if (srcFile.isDirectory()) {
				File file = new File(destPath + "/" + srcFile.getName());
				if (!file.exists()) {
					file.mkdir();
				}
				String name = destPath + "/" + srcFile.getName();
				File[] files = srcFile.listFiles();
				if (files != null) {
					for (File temp : files) {
						if (copyFileTo(temp, name) != SUCCESS) {
							result = ERR_PARTIAL;
						}
					}
				}

			} else {
				File file = new File(destPath + "/" + srcFile.getName());
				// An existing target of the same name is removed through deleteFile before the
				// copy; if it is a directory, it is removed recursively.
				if (file.exists()) {
					deleteFile(file);
				}
				try {
					copyFile(srcFile, file);
				} catch (IOException e) {
					return ERR_RENAME;
				}
			}
			return result;
		} 
		return ERR_NOT_FOUND;
	}


	/**
	 * Asks before installing a plugin file. The prompt is not cancelable, so the user must pick
	 * Confirm, which installs from path through $3, or Cancel, which does nothing through $2.
	 */
	private void confirmPluginInstall(String path) {

		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
		builder.setTitle(R.string.tip);
		builder.setCancelable(false);
		builder.setMessage(R.string.plugin_install_query);

		builder.setPositiveButton(R.string.confirm, new ActivityFileMaintain$3(this, path))
				.setNegativeButton(R.string.cancel, new ActivityFileMaintain$2(this));

		builder.create();
		builder.show();

	}

	/**
	 * Creates a single directory level with mkdir, so the parent must already exist. It returns
	 * ERR_EXISTS if anything is already at path, SUCCESS on creation, and ERR_RENAME when mkdir
	 * fails.
	 */
	public static int createDirectory(String path) {
		File file = new File(path);
		if (file.exists()) {
			return ERR_EXISTS;
		} else {
			if (file.mkdir()) {
				return SUCCESS;
			}
			return ERR_RENAME;
		}
	}

	/**
	 * Copies srcFile into targetPath, picking a free name instead of failing. Example: if a.txt
	 * exists the copy becomes a(1).txt, then a(2).txt, and so on. Directory contents are copied
	 * the same way. A top-level mkdir failure gives ERR_MKDIR; a file that could not be copied, at
	 * the top or below, gives ERR_COPY.
	 */
	public static int copyWithUniqueName(File srcFile, String targetPath) {
		if (srcFile != null && srcFile.exists()) {

			String name = targetPath + "/" + srcFile.getName();
			File targetFile = new File(name);
			if (targetFile.exists()) {
				String sourceName = srcFile.getName();
				String baseName = "";
				String suffix = sourceName;
				// Splits at the last dot so the counter goes before the extension. A name without
				// a dot leaves baseName empty and makes the whole name the suffix, so "notes"
				// becomes "(1)notes", and ".bashrc" becomes "(1).bashrc".
				if (-1 != sourceName.lastIndexOf('.')) {
					suffix = sourceName.substring(sourceName.lastIndexOf('.'));
					baseName = sourceName
							.substring(0, sourceName.lastIndexOf('.'));
				}
				StringBuffer buf = new StringBuffer();
				int number = 1;
				// Tries (1), (2) and so on, checking each with exists(), until a free name is
				// found.
				while (targetFile.exists()) {
					buf.delete(0, buf.length());
					buf.append(targetPath).append("/").append(baseName).append(
							"(").append(number).append(")").append(suffix);
					name = buf.toString();
					targetFile = new File(name);
					number++;
				}
			}

			int result = SUCCESS;
			if (srcFile.isDirectory()) {
				// The uniquely named directory is created first, and each child is then given its
				// own unique name inside it.
				if (!targetFile.mkdir()) {
					return ERR_MKDIR;
				}
				if (srcFile.listFiles() != null) {
					File[] files = srcFile.listFiles();

					for (File f : files) {
						// Any child result other than SUCCESS, including a nested ERR_MKDIR, marks
						// the copy ERR_COPY, but the remaining children are still tried.
						if (copyWithUniqueName(f, targetFile.getPath()) != SUCCESS) {
							result = ERR_COPY;
						}
					}
				}
			} else {
				try {
					copyFile(srcFile, targetFile);
				} catch (Exception e) {
					return ERR_COPY;
				}
			}
			return result;
		} 
		return ERR_NOT_FOUND;
	}

	/**
	 * Builds the new-folder prompt from the shared folder-name layout: OK runs $8's checks and
	 * mkdir, and Cancel, through $9, only dismisses. The caller posts message 4 so the keyboard
	 * comes up for the text field.
	 */
	private Dialog createNewFolderDialog(final Context ctx) {

		final LayoutInflater factory = LayoutInflater.from(ctx);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(ctx);
		final View view = factory.inflate(R.layout.bookmark_dialog_newfolder,
				null);
		final EditText newFolderNameText = (EditText) view
				.findViewById(R.id.bookmark_dlg_foldername);
		final TextView folderName = (TextView) view
				.findViewById(R.id.bookmark_dlg_name);
		folderName.setTextColor(ThemeManager.getInstance().getColor(78));
		builder.setTitle(getResources().getString(R.string.dialog_title_makedir));
		builder.setView(view);
		builder.setPositiveButton(R.string.alert_dialog_ok,
				new ActivityFileMaintain$8(this, newFolderNameText, ctx));
		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new ActivityFileMaintain$9(this));

		return builder.create();
	}

	/**
	 * 粘贴操作
	 */
	private File performPaste(File sourceFile) {
		// Works on the adapter's current directory rather than the currentDir field, and every
		// path through this method returns null.
		File currentDir = fileAdapter.getCurrentDir();
		switch (this.state) {
		case 1:
			// 复制
			if(sourceFile!=null && sourceFile.isDirectory() && currentDir.getAbsolutePath().startsWith(sourceFile.getAbsolutePath())){
				Toast.makeText(this, R.string.dialog_msg_filecopy_error,
						Toast.LENGTH_SHORT).show();
				return null;
			}
			// The copy runs on CopyThread, so the listing is refreshed here at once and again by
			// the handler when the copy ends.
			new ActivityFileMaintain$CopyThread(this, sourceFile, currentDir.getPath()).start();
			break;
		case 2:
			// 剪切
			if (sourceFile != null) {
				if(sourceFile.isDirectory() && currentDir.getAbsolutePath().startsWith(sourceFile.getAbsolutePath())) {
					Toast.makeText(this, R.string.dialog_msg_filecut_error, 
							Toast.LENGTH_SHORT).show();
					return null;
				}
				// Cutting into the folder the file already sits in changes nothing and skips the
				// relist.
				if(sourceFile.getParentFile().equals(currentDir)){
					return null;
				}else{
					// A cut is a copy followed by a delete. ERR_EXISTS asks whether to replace;
					// here the source is deleted only after SUCCESS, and any other result is
					// reported as a failure.
					int result = copyFileTo(sourceFile, currentDir.getPath());
					if(result==ERR_EXISTS){
						Dialog dialog = createReplaceDialog(this, sourceFile,
								currentDir.getPath());
						dialog.show();
					}
					if(result==SUCCESS){
						String name = currentDir.getPath() + "/" + sourceFile.getName();
						String src = sourceFile.getAbsolutePath();
						// Keeps the source from being deleted when target and source paths
						// coincide, because copyFileTo returns SUCCESS in that case.
						if (src.equals(name)) {
							return null;
						}
						int res = deleteFile(sourceFile); 
						if(res==ERR_PARTIAL){
							Toast.makeText(this, R.string.file_opera_failed,
							Toast.LENGTH_SHORT).show();
						}else if(res == ERR_NO_PERMISSION){
							Toast.makeText(this, R.string.file_opera_failed,
							Toast.LENGTH_SHORT).show();
						}
					}else if(result!=ERR_EXISTS){
						Toast.makeText(this, R.string.file_opera_failed,
							Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
		// Relisting shows the result of a synchronous cut; a pending replace dialog refreshes
		// again on its own.
		fileAdapter.listDirectory(currentDir);
		return null;
	}

	/**
	 * Deletes a file or a directory tree bottom-up. A null or missing file gives
	 * ERR_NO_PERMISSION. Otherwise the result is SUCCESS only when every child and the entry
	 * itself were deleted, and ERR_PARTIAL in all other cases. For example, a plain file whose
	 * delete() returns false yields ERR_PARTIAL, because the ERR_NO_PERMISSION default differs
	 * from the children's SUCCESS.
	 */
	public static int deleteFile(File file) {
		int result = ERR_NO_PERMISSION;
		if (file != null && file.exists()) {
			
			int childrenResult = SUCCESS;
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files){
						// Once a child fails, childrenResult stays ERR_PARTIAL for the rest of the
						// loop, whatever the later children return.
						if(childrenResult!=deleteFile(f)){
							childrenResult = ERR_PARTIAL;
						}		
					}
				}
			}
			if(file.delete()){
				result = SUCCESS;
			}
			result = (childrenResult==result)?result:ERR_PARTIAL;
		}
		return result;
	}

	/**
	 * 返回父目录 1.sdcard已挂载 2.获取当前目录 3.获取父目录
	 * 4.父目录不可用时返回false，否则设置到视图中并更新标题
	 */
	private boolean goToParentDirectory() {
		if (fileAdapter == null) {
			return false;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			return false;
		}
		File curDir = fileAdapter.getCurrentDir();

		if (curDir == null) {
			return false;
		}
		File parentDir = curDir.getParentFile();
		// Navigation stays under "/sdcard": going up from /sdcard/Music reaches /sdcard, but at
		// /sdcard the parent "/" is rejected. At that point the back button finishes the activity
		// and the back key falls through to default handling.
		if (parentDir == null || !parentDir.exists()
				|| !parentDir.getPath().startsWith("/sdcard"))
			return false;
		fileAdapter.listDirectory(parentDir);
		currentDir = parentDir;
		this.setTitle(parentDir.getPath());
		return true;
	}

	/**
	 * Flattens the clipboard to the first file's path as chars for the Bundle; a null or empty
	 * clipboard gives null, which vectorFromChars turns back into null.
	 */
	private char[] vectorToChars(Vector fileVector) {
		char[] chs = null;
		if (fileVector != null) {
			if (fileVector.size() > 0) {
				String path = ((File) fileVector.elementAt(0)).getPath();
				chs = path.toCharArray();
			}
		}
		return chs;
	}

	/**
	 * Builds the rename prompt prefilled with the selected name, fully selected so that typing
	 * replaces it. The File is captured now, so the OK handler ($4) renames that file even if
	 * selectedItem changes later.
	 */
	private Dialog createRenameDialog(final Context ctx) {
		final LayoutInflater factory = LayoutInflater
				.from(ActivityFileMaintain.this);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(ctx);
		builder.setTitle(R.string.dialog_title_rename);
		final View view = factory.inflate(R.layout.bookmark_dialog_newfolder,
				null);

		final TextView folderName = (TextView) view
				.findViewById(R.id.bookmark_dlg_name);
		folderName.setTextColor(ThemeManager.getInstance().getColor(78));
		final EditText nameInput = (EditText) view
				.findViewById(R.id.bookmark_dlg_foldername);
		final File file = selectedItem.file;
		builder.setView(view);
		if (selectedItem != null) {
			nameInput.setText(selectedItem.file.getName());
			nameInput.setSelection(0, nameInput.length());
		}
		builder.setPositiveButton(R.string.dlg_button_ok,
				new ActivityFileMaintain$4(this, nameInput, file, ctx));

		builder.setNegativeButton(R.string.dlg_button_cancle,
				new ActivityFileMaintain$5(this));

		return builder.create();
	}

	/**
	 * Builds the delete confirmation: it picks the folder or file message and appends the quoted
	 * name and a question mark. OK deletes through $6, and Cancel, through $7, only clears the
	 * highlight.
	 */
	private Dialog createDeleteDialog(Context ctx) {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(ctx);
		builder.setTitle(R.string.dialog_title_deletefile);
		String str_filecontent = getString(R.string.dialog_msg_deletefile);
		if (null!=selectedItem && selectedItem.file != null) {
			// 目录文件
			if (selectedItem.file.isDirectory()) {
				str_filecontent = getString(R.string.dialog_msg_deletefolder);
			} else {
				str_filecontent = getString(R.string.dialog_msg_deletefile);
			}

			String path = "\"" + selectedItem.file.getName() + "\"";
			str_filecontent += path;
			str_filecontent += "?";
		}
		builder.addMessage(str_filecontent);
		builder.setPositiveButton(R.string.dlg_button_ok,
				new ActivityFileMaintain$6(this));
		builder.setNegativeButton(R.string.dlg_button_cancle,
				new ActivityFileMaintain$7(this));
		return builder.create();
	}

	/**
	 * Calls that pass a String resolve to this private overload rather than
	 * Activity.setTitle(CharSequence), and it writes into the custom title bar view. It does
	 * nothing if that view is absent.
	 */
	private void setTitle(String text) {
		TextView titleView = (TextView) findViewById(R.id.Browser_TitleBar);
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	/**
	 * Shows the path, last-modified time and total size of the selected item. The size is divided
	 * by 1024 while it is above 1000, and the number of divisions indexes AdapterFile.SIZE_UNITS.
	 * For example, 1,500,000 bytes becomes 1464.84, then 1.43, with index 2.
	 */
	private Dialog createAttributesDialog(final Context ctx) {
		final LayoutInflater factory = LayoutInflater
				.from(ActivityFileMaintain.this);
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(ctx);
		builder.setTitle(R.string.dialog_title_fileattr);
		final View view = factory.inflate(R.layout.file_dialog_attr, null);
		((TextView) view.findViewById(R.id.filepath))
				.setTextColor(ThemeManager.getInstance().getColor(78));
		((TextView) view.findViewById(R.id.lastmodify))
				.setTextColor(ThemeManager.getInstance().getColor(78));
		((TextView) view.findViewById(R.id.filesize))
				.setTextColor(ThemeManager.getInstance().getColor(78));
		builder.setView(view);
		if (selectedItem != null && selectedItem.file != null) {
			TextView sizeView = (TextView) view
					.findViewById(R.id.fileattr_filesize);
			DecimalFormat fileSizeFormater = new DecimalFormat("0.##");
			float fSize = sumFileSize(selectedItem.file, 0);
			int i = 0;

			while (fSize > 1000) {
				fSize /= 1024;
				i++;
			}

			sizeView.setText(fileSizeFormater.format(fSize)
					+ AdapterFile.SIZE_UNITS[i]);
			((TextView) view.findViewById(R.id.fileattr_filepath))
					.setText(selectedItem.file.getPath());
			((TextView) view.findViewById(R.id.fileattr_lastmodify))
					.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(new Date(selectedItem.file.lastModified())));

		}
		builder.setPositiveButton(R.string.dlg_button_ok,
				new ActivityFileMaintain$10(this));

		return builder.create();
	}

	/**
	 * Adds the four text-only buttons (new folder, list, grid, back) to the bar. They are
	 * identified by their string ids, which onBarItemClick switches on. The list and grid pair is
	 * later toggled through setVisibility values 0 and 2 by the show-view methods.
	 */
	private void initControlBar() {

		controlBar = (BarLayout) findViewById(R.id.controlbar);

		ThemeManager tm = ThemeManager.getInstance();
		int controlbar_item_width_3 = tm
				.getDimen(R.dimen.controlbar_item_width_3);
		int controlbar_height = tm
				.getDimen(R.dimen.controlbar_height);
		int controlbar_text_size = tm.getDimen(R.dimen.controlbar_text_size);
		int controlbar_item_paddingTop = tm
				.getDimen(R.dimen.controlbar_item_paddingTop);

		controlBar.itemLayout.setItemSize(controlbar_item_width_3,
				controlbar_height);

		Resources res = getResources();
		makeDirButton = new ControlBarButton(R.string.controlbar_makedir,
				typeNone, 0);
		makeDirButton.setIcons(0, 0);
		makeDirButton.setTextSize(controlbar_text_size);
		makeDirButton.setText(res.getString(R.string.controlbar_makedir));
		makeDirButton.setPadding(0, controlbar_item_paddingTop, 0, 4);
		makeDirButton.setItemEnabled(true);
		controlBar.addItem(makeDirButton);

		listTypeButton = new ControlBarButton(R.string.controlbar_showtype_list,
				typeNone, 0);
		listTypeButton.setIcons(0, 0);
		listTypeButton.setTextSize(controlbar_text_size);
		listTypeButton.setText(res.getString(R.string.controlbar_showtype_list));
		listTypeButton.setPadding(0, controlbar_item_paddingTop, 0, 4);
		listTypeButton.setItemEnabled(true);
		controlBar.addItem(listTypeButton);
		listTypeButton.setVisibility(2);
		
		gridTypeButton = new ControlBarButton(R.string.controlbar_showtype_grid,
				typeNone, 0);
		gridTypeButton.setIcons(0, 0);
		gridTypeButton.setTextSize(controlbar_text_size);
		gridTypeButton.setText(res.getString(R.string.controlbar_showtype_grid));
		gridTypeButton.setPadding(0, controlbar_item_paddingTop, 0, 4);
		gridTypeButton.setItemEnabled(true);
		controlBar.addItem(gridTypeButton);
		
		backButton = new ControlBarButton(R.string.controlbar_back,
				typeNone, 0);
		backButton.setIcons(0, 0);
		backButton.setTextSize(controlbar_text_size);
		backButton.setText(res.getString(R.string.controlbar_back));
		backButton.setPadding(0, controlbar_item_paddingTop, 0, 4);
		backButton.setItemEnabled(true);
		controlBar.addItem(backButton);
		
		controlBar.layoutItems();

		controlBar.setItemListener(this);
	}

	/**
	 * Replaces the current file view with a GridView filling the space between the title bar and
	 * the control bar. It reuses the adapter or creates one starting at /sdcard/, shows the list
	 * button instead of the grid button, and saves grid as the preferred mode.
	 */
	private void showGridView() {
		// The old view is unregistered for context menus and removed first, so that only one file
		// view is ever in the layout.
		if (fileView != null) {
			rootLayout.removeView(fileView);
			unregisterForContextMenu(fileView);
			fileView = null;
		}
		fileView = new GridView(this);

		fileView.setId(1048577);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.Browser_TitleBar);
		params.addRule(RelativeLayout.ABOVE, R.id.controlbar);
		fileView.setLayoutParams(params);
		// 设置网格视图样式
		GridView gridView = (GridView) fileView;
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_pressed }, ThemeManager
				.getInstance().getDrawable(10155));
		sd.addState(new int[] { android.R.attr.state_focused }, ThemeManager
				.getInstance().getDrawable(10157));
		
		gridView.setSelector(sd);
		
		
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth((int) getResources().getDimension(
				R.dimen.file_grid_item_width));
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setPadding(5, 5, 5, 5);
		int bg = ThemeManager.getInstance().getColor(47); 
		gridView.setBackgroundColor(bg);
		gridView.setCacheColorHint(bg);

		if (fileAdapter == null) {
			File currentDir = new File("/sdcard/");
			fileAdapter = new AdapterFile();
			fileAdapter.listDirectory(currentDir);
		}
		fileAdapter.setType(showTypeGrid);
		fileView.setAdapter(fileAdapter);
		fileView.setOnItemClickListener(this);
		this.registerForContextMenu(fileView);
		rootLayout.addView(fileView);
		
		listTypeButton.setVisibility(0);
		gridTypeButton.setVisibility(2);
		
		controlBar.layoutItems();
		
		PreferenceManager.getDefaultSharedPreferences(ActivityFileMaintain.this).edit()
				.putInt(PREF_FILE_SHOW_TYPE_KEY, showTypeGrid).commit();

	}

	/**
	 * List counterpart of showGridView, with the same placement and adapter handling plus a themed
	 * divider and selector; it shows the grid button and saves list as the preferred mode.
	 */
	private void showListView() {
		if (fileView != null) {
			rootLayout.removeView(fileView);
			unregisterForContextMenu(fileView);
			fileView = null;
		}
		fileView = new ListView(this);
		fileView.setId(1048577);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.Browser_TitleBar);
		params.addRule(RelativeLayout.ABOVE, R.id.controlbar);
		fileView.setLayoutParams(params);
		// 设置列表样式
		ListView listView = (ListView) fileView;
		listView.setDivider(new ColorDrawable(ThemeManager.getInstance().getColor(
				108)));

		listView.setDividerHeight(1);
		listView.setPadding(0, 0, 0, 0);
		int bg = ThemeManager.getInstance().getColor(47); 
		listView.setBackgroundColor(bg);
		listView.setCacheColorHint(bg);

		if (fileAdapter == null) {
			File currentDir = new File("/sdcard/");
			fileAdapter = new AdapterFile();
			fileAdapter.listDirectory(currentDir);
		}
		
		fileAdapter.setType(showTypeList);
		fileView.setAdapter(fileAdapter);
		
		listView.setSelector(ThemeManager.getInstance().getDrawable(10238));
		
		fileView.setOnItemClickListener(this);
		this.registerForContextMenu(fileView);
		rootLayout.addView(fileView);
		listTypeButton.setVisibility(2);
		gridTypeButton.setVisibility(0);
		
		controlBar.layoutItems();
		
		PreferenceManager.getDefaultSharedPreferences(ActivityFileMaintain.this).edit()
				.putInt(PREF_FILE_SHOW_TYPE_KEY, showTypeList).commit();
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Removes the long-press highlight and forgets the view; when no view is highlighted it only
	 * resets the field.
	 */
	final void clearSelectedView() {
		if (this.selectedView != null) {
			this.selectedView.setBackgroundDrawable(null);
		}
		this.selectedView = null;
	}
	
	@Override
	public void onBarItemClick(BarItem barItem, int nId) {
		switch (nId) {
		case R.string.controlbar_makedir:
			Dialog dialog = createNewFolderDialog(ActivityFileMaintain.this);
			dialog.show();
			handler.sendEmptyMessageDelayed(4, 300);
			break;
		case R.string.controlbar_showtype_list:
			showListView();
			showType = showTypeList;
			break;
		case R.string.controlbar_showtype_grid:
			showGridView();
			showType = showTypeGrid;
			break;
		// Back finishes the activity when there is no parent to go to inside /sdcard.
		case R.string.controlbar_back:
			if (!this.goToParentDirectory()) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onThemeChanged() {
		controlBar.onThemeChanged();
		controlBar.invalidate();
		
		TitleBarTextView titleView = (TitleBarTextView)findViewById(R.id.Browser_TitleBar);
		if(titleView != null)
			titleView.onThemeChanged();
		
		if(showType == showTypeList){
			showListView();
		}else if(showType == showTypeGrid){
			showGridView();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when the activity started with request code 86 reports RESULT_OK.
		if (requestCode == 86 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retValue = super.onContextItemSelected(item);
		switch (item.getItemId()) {
		case 462849: // 复制
			if (clipboardFiles == null) {
				clipboardFiles = new Vector();
			}
			clipboardFiles.clear();
			if (selectedItem != null) {
				clipboardFiles.add(selectedItem.file);
			}
			state = 1;
			clearSelectedView();
			break;
		case 458753: // 粘贴
			if (clipboardFiles != null && clipboardFiles.size() > 0) {
				performPaste((File) clipboardFiles.elementAt(0));
				clipboardFiles.clear();
				state = 0;
			}
			clearSelectedView();
			break;
		case 462852: // 删除文件
			Dialog deleteDialog = createDeleteDialog(ActivityFileMaintain.this);
			deleteDialog.show();
			break;
		case 462854: // 删除文件夹
			deleteDialog = createDeleteDialog(ActivityFileMaintain.this);
			deleteDialog.show();
			break;
		case 462851: // 重命名文件
			Dialog alert = createRenameDialog(ActivityFileMaintain.this);
			alert.show();
			handler.sendEmptyMessageDelayed(4, 300);
			break;
		case 462853: // 重命名文件夹
			alert = createRenameDialog(ActivityFileMaintain.this);
			alert.show();
			handler.sendEmptyMessageDelayed(4, 300);
			break;
		case 462855: // 属性
			Dialog attrDlg = createAttributesDialog(ActivityFileMaintain.this);
			attrDlg.show();
			break;
		case 462850: // 剪切
			if (clipboardFiles == null) {
				clipboardFiles = new Vector();
			}
			clipboardFiles.clear();
			if (selectedItem != null) {
				clipboardFiles.add(selectedItem.file);
			}
			state = 2;
			clearSelectedView();
			break;
		}
		return retValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBrowser.setupWindow(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater factory = LayoutInflater.from(ActivityFileMaintain.this);
		rootLayout = (RelativeLayout) factory.inflate(
				R.layout.file_maintain, rootLayout, true);
		setContentView(rootLayout);
		
		initControlBar();
		
		showType = PreferenceManager.getDefaultSharedPreferences(ActivityFileMaintain.this)
				.getInt(PREF_FILE_SHOW_TYPE_KEY, showTypeList);
		String dirPath = null;
		if (savedInstanceState != null) {
			dirPath = savedInstanceState.getString(ROOT_TEMP_KEY);// 获取文件路径

			clipboardFiles = vectorFromChars(savedInstanceState
					.getCharArray(VECTOR_TEMP_KEY));// 获取剪切板路径

			state = savedInstanceState.getInt(EDIT_STATE_KEY);// 获取状态
			showType = savedInstanceState.getInt(SHOW_TYPE_KEY);//显示模式
			String selecting = savedInstanceState.getString(SELECTING_KEY);// 获取选择的
			if(selecting != null)
				selectedItem = new FileItem(new File(selecting));
		}

		// Falls back to the card root, /sdcard/, when no path was saved.
		if (dirPath == null || dirPath == "") {// 长度为0时获取根目录
			dirPath = "/sdcard/";
		}
		currentDir = new File(dirPath);
		if(currentDir.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){// 判断当前是否存在SD卡
			fileAdapter = new AdapterFile();
			fileAdapter.listDirectory(currentDir);
			this.setTitle(currentDir.getPath());//设置文件路径文本
			applyShowType();
			this.onThemeChanged();
			ThemeManager.getInstance().addThemeListener(this);
		} else {
			showNoSdCardWarning();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The dismiss listener clears the row highlight whenever the popup closes, whatever item
		// was picked.
		if(contextMenuPopup != null){
			contextMenuPopup.setOnDismissListener(new ActivityFileMaintain$1(this));
		}
		if (v == fileView) {
			MenuLoader.load(this, MenuDefinitions.fileMaintainMenu, menu);
			
			// 返回上级目录的条目不显示文件操作菜单
			if (selectedItem.category == FileItem.UNSET_TYPE) {
				menu.setGroupVisible(462848, false);
			}
			if(clipboardFiles == null || clipboardFiles.size()==0){
				menu.findItem(458753).setVisible(false);
			}
			if(selectedItem.file == null) {
				menu.findItem(462854).setVisible(false);
				menu.findItem(462853).setVisible(false);
				menu.findItem(462852).setVisible(false);
				menu.findItem(462851).setVisible(false);
			} else if(selectedItem.file.isDirectory()) {
				menu.findItem(462854).setVisible(true);
				menu.findItem(462853).setVisible(true);
				menu.findItem(462852).setVisible(false);
				menu.findItem(462851).setVisible(false);
			} else {
				menu.findItem(462854).setVisible(false);
				menu.findItem(462853).setVisible(false);
				menu.findItem(462852).setVisible(true);
				menu.findItem(462851).setVisible(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		rootLayout.removeAllViews();
		ThemeManager.getInstance().removeThemeListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FileItem fileItem = (FileItem) fileView.getItemAtPosition(position);
		// 返回上级目录的条目
		if (fileItem.category == FileItem.UNSET_TYPE){
			if(!goToParentDirectory()){
				Toast.makeText(this, R.string.file_already_root, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (fileItem.file.isDirectory()) {
			fileAdapter.listDirectory(fileItem.file);
			currentDir = fileItem.file;
			this.setTitle(fileItem.file.getPath());
		} else {
			String name = fileItem.file.getName();
			if(name.endsWith(".upp")) {
				confirmPluginInstall(fileItem.file.getAbsolutePath());
				return;
			} else {
				String fileUrl = fileItem.file.toURI().toString();
				if(fileUrl.startsWith("file:/")) {
					fileUrl = "file:///" + fileUrl.substring(6);
				}
				FileTypes.openFile(this, fileUrl, fileItem.category);
			}
		}
	}

	/**
	 * Called when an item is long-clicked.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// The pressed item is recorded before the base call, so any menu that call opens acts on
		// this item; the row is highlighted only if the popup is showing afterwards.
		selectedItem  = (FileItem)fileAdapter.getItem(position);
		boolean ret = super.onItemLongClick(parent, view, position, id);
		if(contextMenuPopup.isShowing()){
			selectedView = view;
			if(selectedView != null) {
				if(showType==showTypeList){
					selectedView.setBackgroundDrawable(ThemeManager
						.getInstance().getDrawable(10238));
				}else{
					selectedView.setBackgroundDrawable(ThemeManager
						.getInstance().getDrawable(10155));
				}
			}
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes up one directory while that is possible inside /sdcard and is consumed; at the
		// root it falls through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && goToParentDirectory())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The search key is passed to ModelBrowser as message 146 and is consumed even when
		// ModelBrowser is absent.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			ModelBrowser modelBrowser = ModelBrowser.getInstance();
			if (modelBrowser != null)
				modelBrowser.sendMessage(146, this);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		return super.onLongClick(v);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the currentDir field, which onItemClick and goToParentDirectory keep in step with
		// the adapter; the selection is saved only when a file is selected, so onCreate otherwise
		// leaves selectedItem null.
		outState.putString(ROOT_TEMP_KEY, currentDir.getPath());// 保存路径
		outState.putCharArray(VECTOR_TEMP_KEY, vectorToChars(clipboardFiles));// 保存剪切板
		outState.putInt(EDIT_STATE_KEY, state);// 保存状态
		outState.putInt(SHOW_TYPE_KEY, showType);// 保存显示模式
		if(selectedItem!=null && selectedItem.file != null){
			outState.putString(SELECTING_KEY, selectedItem.file.toString());// 保存选择
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus, this activity becomes ModelBrowser's current activity. The pending
		// menu is shown after a 300 ms pause on the UI thread.
		if (hasFocus) {
			ModelBrowser modelBrowser = ModelBrowser.getInstance();
			if (modelBrowser != null) {
				modelBrowser.setActivity(this);
			}
			
			if (ActivityBrowser.hasPendingMenu()) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				
				ActivityBrowser.showMenu(this);
			}
		}

	}

	/**
	 * Drops the file view and disables the new-folder and mode buttons while leaving back enabled
	 * so the user can leave, then raises the warning view above the rest.
	 */
	public void showNoSdCardWarning() {
		if (fileView != null) {
			rootLayout.removeView(fileView);
			unregisterForContextMenu(fileView);
			fileView = null;
		}
		makeDirButton.setItemEnabled(false);
		listTypeButton.setItemEnabled(false);
		gridTypeButton.setItemEnabled(false);
		findViewById(R.id.no_sd_card_warning).setVisibility(View.VISIBLE);
		findViewById(R.id.no_sd_card_warning).bringToFront();
	}

	/**
	 * Re-enables the buttons that showNoSdCardWarning disables and builds the view for showType,
	 * treating any unknown value as grid; the mode is also written as "0" or "1" to AppSettings.
	 */
	public void applyShowType() {
		makeDirButton.setItemEnabled(true);
		listTypeButton.setItemEnabled(true);
		gridTypeButton.setItemEnabled(true);
		switch (showType) {
		case showTypeGrid:
			showGridView();
			AppSettings.getInstance().getPreferences().setValue(
					FILE_SHOW_TYPE_KEY, "0");
			break;
		case showTypeList:
			showListView();
			AppSettings.getInstance().getPreferences().setValue(
					FILE_SHOW_TYPE_KEY, "1");
			break;
		default:
			showGridView();
			AppSettings.getInstance().getPreferences().setValue(
					FILE_SHOW_TYPE_KEY, "0");
			break;
		}
	}

	/**
	 * Copy progress dialog opened by handler message 0; it cannot be cancelled by the user and
	 * stays until message 1 or 2 dismisses it.
	 */
	public void showWaitingDialog() {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_waiting_copy);

		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_dlg_content, null);
		((TextView) view.findViewById(R.id.message))
				.setText(getString(R.string.dialog_msg_waiting_copy));
		builder.setView(view);

		builder.setCancelable(false);
		waitingDialog = builder.create();

		waitingDialog.show();
	}

}
