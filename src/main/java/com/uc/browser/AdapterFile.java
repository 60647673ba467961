/*
 * Lists one directory of the local file system for a grid or list view, with a synthetic back
 * entry always at position 0. listDirectory scans a directory through the suffix filter built by
 * the constructor, wraps each File in a FileItem and sorts the result. refresh repeats the scan
 * for the remembered directory, so listDirectory must run first. Selection is a flag on each
 * FileItem that the selection methods count, collect or clear. getView picks an icon from the
 * directory flag or the item's category and renders the item in the layout chosen by type.
 */
package com.uc.browser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.theme.ThemeManager;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * 功能描述：本地文件系统adapter实现<br>
 */
public class AdapterFile extends BaseAdapter
{
    /**
     * Indexed by how many times getView divided a file size by 1024.
     */
    public static final String[] SIZE_UNITS = { "byte", "KB", "MB", "GB" };
    private static final String DEFAULT_PATH = "/sdcard";
    /**
     * Display mode, set through setType: 0 is a grid with scaled icons, 1 is a detail list, and
     * any other value is a grid with icons at intrinsic size.
     */
    private int type = 0;
    /**
     * Name suffixes a file must end with. null accepts every file, and a first entry of "-1" shows
     * only directories.
     */
    String[] filters = null;
    /**
     * Sorted listing of currentDir without the back entry; null until the first listing of an
     * existing directory.
     */
    private FileItem[] items;

    private File currentDir;// 当前浏览文件夹
    /**
     * Keeps at most one decimal: 4.768 prints as 4.8, and 3.0 prints as 3.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.#");
    /**
     * HH is the 24-hour field (00–23).
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public AdapterFile()
    {
    }

    /**
     * 构造方法
     * 
     * @param filter
     *            不需要过滤的文件扩展名
     */
    public AdapterFile(String filter)
    {
        // A comma-separated list becomes several suffixes, so "jpg,png" gives {"jpg","png"}. The
        // suffixes are matched literally with endsWith, and no dot is added.
        if (filter != null) {
            if (filter.indexOf(',') != -1) {
                filters = filter.split(",");
            } else {
                filters = new String[1];
                filters[0] = filter;
            }
        }
    }

    /**
     * 刷新文件列表
     */
    public void refresh()
    {
        // Rescans with the current filter and replaces items, picking up files added or removed
        // since the last scan.
        listDirectory(this.currentDir);
    }

    /**
     * 清除选中状态
     * 
     * @return 清除的长度
     */
    public int clearSelection()
    {
        // Returns how many items were deselected and redraws the list. With no listing it returns
        // 0 without notifying.
        if (items == null) {
            return 0;
        }
        int retValue = 0;
        for (FileItem f : items) {
            if (f.selected) {
                f.selected = false;
                retValue++;
            }
        }
        notifyDataSetChanged();
        return retValue;
    }

    /**
     * 获得选中状态的文件数目
     */
    public int getSelectedCount()
    {
        // Counts without redrawing; the back row is not part of items, so it is never counted.
        if (items == null) {
            return 0;
        }
        int retValue = 0;
        for (FileItem f : items) {
            if (f.selected) {
                retValue++;
            }
        }
        return retValue;
    }

    /**
     * 以Vector形式返回被选中的File
     */
    public Vector getSelectedFiles()
    {
        // Returns the selected Files in listing order, as a new Vector that is empty rather than
        // null when nothing is listed.
        Vector retValue = new Vector();
        if (items == null) {
            return retValue;
        }
        for (FileItem f : items) {
            File file = f.file;
            if (f.selected) {
                retValue.add(file);
            }
        }
        return retValue;
    }

    /**
     * 返回当前文件夹
     */
    public File getCurrentDir()
    {
        return this.currentDir;
    }

    @Override
    public int getCount()
    {
        // One extra row for the back entry, so an empty or unread directory still reports a count
        // of 1.
        int count = 1;
        if (items != null) {
            count += items.length;
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        if (position == 0) {
            // A new FileItem is built on every call, so a selected flag set on the back entry is
            // not kept.
            return new FileItem();
        }
        // Position p maps to items[p-1] because the back row comes first.
        return items == null ? null : items[position - 1];
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public int getType()
    {
        return type;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = null;
        // A directory always gets the folder icon, whatever its category.
        FileItem fileItem = (FileItem) getItem(position);
        int imgId = R.drawable.fileicon_default;
        if (fileItem.file != null && fileItem.file.isDirectory()) {
            imgId = R.drawable.fileicon_dir;
        } else {
            // For other items the category chooses the icon. UNSET_TYPE gets the back icon, and
            // categories not listed fall back to the default icon.
            switch (fileItem.category) {
            case FileItem.UNSET_TYPE:
                imgId = R.drawable.fileicon_back;
                break;
            case 1:
                imgId = R.drawable.fileicon_img;
                break;
            case 2:
            case 22:
                imgId = R.drawable.fileicon_audio;
                break;
            case 3:
                imgId = R.drawable.fileicon_video;
                break;
            case 4:
            case 5:
                imgId = R.drawable.fileicon_default;
                break;
            case 6:
                imgId = R.drawable.fileicon_exe;
                break;
            case 7:
                imgId = R.drawable.fileicon_document;
                break;
            case 8:
            case 9:
            case 11:
            case 12:
                imgId = R.drawable.fileicon_default;
                break;
            case 15:
                imgId = R.drawable.fileicon_audio;
                break;
            case 17:
            case 18:
            case 19:
                imgId = R.drawable.fileicon_img;
                break;
            case 20:
                imgId = R.drawable.fileicon_zip;
                break;
            case 21:
                imgId = R.drawable.fileicon_webpage;
                break;
            default:
                imgId = R.drawable.fileicon_default;
                break;
            }
        }
        String title;
        // An item of category UNSET_TYPE takes its title from a string resource and never touches
        // its file.
        if (fileItem.category == FileItem.UNSET_TYPE) {
            title = parent.getResources().getString(R.string.bookmark_title_backtoroot);
        } else {
            title = fileItem.file.getName();
        }
        switch (type) {
            case 0:
                // A recycled view is reused only if its class matches this mode's layout root, so
                // a list row is not reused as a grid cell after setType.
                if (convertView == null || !(convertView instanceof TextView)) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_grid, parent, false);
                } else {
                    v = convertView;
                }
                if (fileItem.selected) {
                    v.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10157));
                } else {
                    v.setBackgroundDrawable(null);
                }

                TextView gridText = (TextView) v;
                gridText.setText(title);
                Drawable drawable = parent.getResources().getDrawable(imgId);
                // setCompoundDrawables needs explicit bounds, so mode 0 sizes the top icon to the
                // file_grid_icon_size dimension.
                int iconSize = (int) parent.getResources().getDimension(R.dimen.file_grid_icon_size);
                drawable.setBounds(0, 0, iconSize, iconSize);
                gridText.setCompoundDrawables(null, drawable, null, null);
                gridText.setTextColor(ThemeManager.getInstance().getColor(16));
                break;
            case 1: {
                if (null == convertView || !(convertView instanceof RelativeLayout)) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_list, parent, false);
                } else {
                    v = convertView;
                }
                // Selected list rows get a day or night highlight depending on the
                // uc_pref_night_mode preference. Horizontal padding is saved first and restored
                // afterwards, because setting a background drawable can replace the view's padding
                // with the drawable's own.
                if (fileItem.selected) {
                    int paddingLeft = v.getPaddingLeft();
                    int paddingRight = v.getPaddingRight();
                    if ("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_pref_night_mode"))) {
                        v.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.file_selected_night));
                    } else {
                        v.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.file_selected));
                    }

                    v.setPadding(paddingLeft, v.getPaddingTop(), paddingRight, v.getPaddingBottom());
                } else {
                    v.setBackgroundDrawable(null);
                }
                
                ImageView icon = (ImageView) v.findViewById(R.id.item_icon);
                TextView titleView = (TextView) v.findViewById(R.id.item_title);
                TextView descriptionView = (TextView) v.findViewById(R.id.item_discript);
                titleView.setTextColor(ThemeManager.getInstance().getColor(16));
                descriptionView.setTextColor(ThemeManager.getInstance().getColor(17));
                titleView.setText(title);
                icon.setImageResource(imgId);
                
                // Only files get a date and size line. Directories and the back entry clear it,
                // which matters on recycled rows.
                if (fileItem.file != null && !fileItem.file.isDirectory()) {
                    long fileLength = fileItem.file.length();
                    float size = fileLength;
                    int unit = 0;
                    // The size is divided by 1024 while it stays above 1024. For example,
                    // 5,000,000 bytes becomes 4882.8, then 4.77 with unit 2, shown as "4.8 MB";
                    // exactly 1024 bytes stays "1024 byte".
                    while (size > 1024) {
                        size /= 1024;
                        unit++;
                    }
                   
                    StringBuffer sb = new StringBuffer();
                          sb.append(dateFormat
                                    .format(new Date(fileItem.file.lastModified())))
                            .append('\t').append(sizeFormat.format(size))
                            .append(" ").append(SIZE_UNITS[unit]);
                    descriptionView.setText(sb.toString());
                } else {
                    descriptionView.setText(null);
                }
            }
                break;
            default:
                // Like mode 0, a recycled row is reused only if it is a TextView.
                if (convertView == null || !(convertView instanceof TextView)) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_grid, parent, false);
                } else {
                    v = convertView;
                }
                if (fileItem.selected) {
                    v.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10157));
                } else {
                    v.setBackgroundDrawable(null);
                }

                TextView textView = (TextView) v;
                textView.setText(title);
                textView.setTextColor(ThemeManager.getInstance().getColor(16));
                // Uses the drawable's intrinsic size instead of the scaled bounds used in mode 0.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
                break;
        }
        return v;
    }

    /**
     * 获得当前目录下的文件列表
     * 
     * @param dir
     *            当前路径
     */
    public void listDirectory(File dir)
    {
        // currentDir is updated before it is checked. A missing path or a non-directory is still
        // remembered for refresh, while the old items stay shown and no notification is sent.
        this.currentDir = dir;
        if (!this.currentDir.exists() || !this.currentDir.isDirectory()) {
            return;
        }

        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File file)
            {
                boolean accepted = true;
                // With no filters every file is accepted, and with "-1" as the first entry only
                // directories are. Otherwise directories pass, plus any file whose name ends with
                // one of the suffixes; with {"jpg"}, "a.jpg" passes and "a.txt" does not.
                if (filters == null || !"-1".equals(filters[0])) {
                    accepted = filters == null || file.isDirectory();
                    if (!accepted) {
                        String name = file.getName();
                        for (String str : filters) {
                            if (name.endsWith(str)) {
                                return true;
                            }
                        }
                    }
                } else {
                    return file.isDirectory();
                }
                return accepted;
            }
        };

        // listFiles returns null when the directory can't be read. That case and an empty result
        // both leave an empty array, so getCount returns 1.
        File[] files = this.currentDir.listFiles(fileFilter);
        if (files != null && files.length > 0) {
            items = new FileItem[files.length];
            int i = 0;
            for (File f : files) {
                items[i] = new FileItem(f);
                i++;
            }
            // The order comes from FileItem's natural ordering.
            Arrays.sort(items);
        } else {
            items = new FileItem[0];
            Arrays.sort(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Changing the mode redraws the list, and the class checks in getView keep views from the old
     * mode from being reused.
     */
    public void setType(int type)
    {
        this.type = type;
        notifyDataSetChanged();
    }
}
