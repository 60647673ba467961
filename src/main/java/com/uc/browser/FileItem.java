/*
 * Wraps a file for a selectable list and orders items with directories before files, then by file
 * type category, then by name without regard to case.
 */
package com.uc.browser;

import app.util.file.FileTypes;

import java.io.File;

public class FileItem implements Comparable {

    final static int UNSET_TYPE = -2;

    boolean selected = false;

    File file;

    private int sortKey;

    int category = UNSET_TYPE;

    public FileItem() {

    }

    public FileItem(File f) {
        file = f;
        category = FileTypes.getFileType(f.getName());
        if(f.isDirectory()) {
            // Directory keys (14<<20 = 14680064) sit below file keys (15<<20 = 15728640); the
            // category added afterwards orders items within each group.
            sortKey = 14<<20;
        }else {
            sortKey = 15<<20;
        }
        sortKey += category;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void toggleSelected() {
        selected = ! selected;
    }

    public int compareByTypeAndName(FileItem obj) {
        // The sign of the key difference decides the order; equal keys fall back to a
        // case-insensitive name comparison.
        int rc = this.sortKey - obj.sortKey;
        if(rc == 0) {
            return this.file.getName().compareToIgnoreCase(obj.file.getName());
        }
        return rc;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    @Override
    public int compareTo(Object obj) {
        return compareByTypeAndName((FileItem)obj);
    }

}
