/*
 * Stores bookmarks and folders in the bookmarks table. Folders are rows with is_folder 1 and
 * folder 0; bookmarks point at their folder's _id, with 0 meaning the root. Every add, rename,
 * update and replace first runs checkFolder or checkBookmark, writes only when that gives 0, and
 * returns the same code to the caller. Export writes root bookmarks and then each folder as
 * tab-separated lines. Import reads that format back through importFile, which uses findFolder to
 * locate or create folders and addBookmark or replaceBookmark to store the entries.
 */
package com.uc.core;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import common.data.model.BookmarkEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Bookmarks and their folders (one level below the root). Results: 0 done, 1 empty title, 2 empty
 * URL or folder exists, 3 a bookmark of that title is already in the folder.
 */
public class BookmarkManager {
    /**
     * Owned by the caller; this class never opens or closes it.
     */
    private final SQLiteDatabase db;

    BookmarkManager(SQLiteDatabase db) {
        this.db = db;
    }

    public Vector<BookmarkEntry> getFolders() {
        // BrowserDatabase.rows stamps item type 1 on every row. Ordering by _id keeps creation
        // order because _id is AUTOINCREMENT.
        return BrowserDatabase.rows(db.rawQuery("SELECT * FROM bookmarks WHERE is_folder = 1 ORDER BY _id", null), 1);
    }

    /** The bookmarks of a folder; null is the root. */
    public Vector<BookmarkEntry> getBookmarks(BookmarkEntry folder) {
        // folderId maps the root (null) to 0, the folder value that every root bookmark is stored
        // with.
        return BrowserDatabase.rows(db.rawQuery("SELECT * FROM bookmarks WHERE is_folder = 0 AND folder = ? ORDER BY _id",
                new String[] { String.valueOf(folderId(folder)) }), 1);
    }

    /** The URL of the newest bookmark, or null. */
    public String getSelectedUrl() {
        // Only the url column is selected, so the entry comes back with just url set. The highest
        // _id is the most recently inserted bookmark, not the most recently edited one.
        Vector<BookmarkEntry> last = BrowserDatabase.rows(
                db.rawQuery("SELECT url FROM bookmarks WHERE is_folder = 0 ORDER BY _id DESC LIMIT 1", null), 1);
        return last.isEmpty() ? null : last.get(0).url;
    }

    public int addFolder(BookmarkEntry folder) {
        int check = checkFolder(folder);
        if (check == 0) {
            // A folder row is written with folder 0, so folders always sit directly under the
            // root.
            db.insert("bookmarks", null, values(0, folder, true));
        }
        return check;
    }

    public int renameFolder(BookmarkEntry folder) {
        // checkFolder excludes folder.id, so a folder may keep its current title; only the trimmed
        // title is written, and the other columns stay as they are.
        int check = checkFolder(folder);
        if (check == 0) {
            ContentValues v = new ContentValues();
            v.put("title", folder.title.trim());
            db.update("bookmarks", v, "_id = ?", new String[] { String.valueOf(folder.id) });
        }
        return check;
    }

    public void deleteFolder(BookmarkEntry folder) {
        String id = String.valueOf(folder.id);
        // Removes the folder row and every row whose folder is its id, so its bookmarks go with
        // it; there are no deeper levels to reach.
        db.delete("bookmarks", "_id = ? OR folder = ?", new String[] { id, id });
    }

    public void deleteAll() {
        db.delete("bookmarks", null, null);
    }

    public void deleteBookmark(BookmarkEntry folder, BookmarkEntry bookmark) {
        // Matches by URL within the folder, not by id, so every bookmark in that folder with the
        // same URL is removed.
        db.delete("bookmarks", "is_folder = 0 AND folder = ? AND url = ?",
                new String[] { String.valueOf(folderId(folder)), bookmark.url });
    }

    public int addBookmark(BookmarkEntry folder, BookmarkEntry bookmark) {
        int check = checkBookmark(folder, bookmark);
        if (check == 0) {
            // insert does not use bookmark.id; AUTOINCREMENT gives the row a fresh _id.
            db.insert("bookmarks", null, values(folderId(folder), bookmark, false));
        }
        return check;
    }

    /** Writes the bookmark with bookmark.id, moving it into the folder. */
    public int updateBookmark(BookmarkEntry folder, BookmarkEntry bookmark) {
        int check = checkBookmark(folder, bookmark);
        if (check == 0) {
            // Rewrites the folder, title, url and page_type of that row and sets is_folder to 0
            // again, which moves the bookmark when the folder differs.
            db.update("bookmarks", values(folderId(folder), bookmark, false), "_id = ?",
                    new String[] { String.valueOf(bookmark.id) });
        }
        return check;
    }

    /** After the user agreed: drops the bookmarks of that title in the folder, then adds (mode 1) or updates. */
    public int replaceBookmark(BookmarkEntry folder, BookmarkEntry bookmark, int mode) {
        // The _id <> bookmark.id clause keeps the row being updated from deleting itself. After
        // the delete, checkBookmark finds no title clash, so the add or update goes through unless
        // the title or URL is blank. Any mode other than 1 updates.
        db.delete("bookmarks", "is_folder = 0 AND folder = ? AND title = ? AND _id <> ?",
                new String[] { String.valueOf(folderId(folder)), trim(bookmark.title), String.valueOf(bookmark.id) });
        return mode == 1 ? addBookmark(folder, bookmark) : updateBookmark(folder, bookmark);
    }

    /** One line per bookmark: folder title, title and URL, separated by tabs. */
    public boolean exportBookmarks(String dir, String fileName) {
        File file = new File(dir, fileName);
        // If the directory cannot be created, the stream below throws an IOException and the
        // method returns false.
        file.getParentFile().mkdirs();
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            Vector<BookmarkEntry> folders = getFolders();
            // The null at the head stands for the root, so root bookmarks are written first with
            // an empty folder field.
            folders.add(0, null);
            for (BookmarkEntry folder : folders) {
                String name = folder == null ? "" : folder.title;
                if (folder != null) {
                    // A header line such as "Work\t\t" records the folder even when it is empty.
                    // On import its empty title skips the bookmark step, but findFolder has
                    // already created the folder during the writing pass.
                    out.write(name + "\t\t\n");
                }
                for (BookmarkEntry b : getBookmarks(folder)) {
                    // Each line splits on tabs into exactly the three fields importFile requires;
                    // for example "\tHome\tx" is a root bookmark Home with URL x.
                    out.write(name + "\t" + b.title + "\t" + b.url + "\n");
                }
            }
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 0 imported, -1 unreadable, 1 some titles exist already (nothing imported). */
    public int importBookmarks(String dir, String fileName) {
        return importFile(dir, fileName, 0);
    }

    public boolean importReplacing(String dir, String fileName) {
        // Returns true unless the file cannot be read; bookmarks with clashing titles are replaced
        // by the imported ones.
        return importFile(dir, fileName, 1) == 0;
    }

    public boolean importIgnoring(String dir, String fileName) {
        // Returns true unless the file cannot be read; on a title clash the existing bookmark
        // stays and the imported line is dropped.
        return importFile(dir, fileName, 2) == 0;
    }

    /** mode 0 stops at the first title that exists, 1 replaces such bookmarks, 2 skips them. */
    private int importFile(String dir, String fileName, int mode) {
        Vector<String[]> lines = new Vector<String[]>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(dir, fileName)), "UTF-8"));
            for (String line; (line = in.readLine()) != null;) {
                // A limit of -1 keeps trailing empty fields, so a folder header still yields three
                // fields. Lines with any other field count are dropped silently.
                String[] f = line.split("\t", -1);
                if (f.length == 3) {
                    lines.add(f);
                }
            }
            in.close();
        } catch (IOException e) {
            return -1;
        }
        // Mode 0 runs pass 0 (check only) and then pass 1 (write); modes 1 and 2 start at pass 1.
        // Pass 0 returns on the first clash, so mode 0 writes nothing unless every line passes.
        for (int pass = mode == 0 ? 0 : 1; pass < 2; pass++) {
            for (String[] f : lines) {
                // Only pass 1 may create a folder; in pass 0 a folder that does not exist yet
                // gives null.
                BookmarkEntry folder = f[0].length() == 0 ? null : findFolder(f[0], pass == 1);
                BookmarkEntry b = new BookmarkEntry();
                b.title = f[1];
                b.url = f[2];
                // Skips empty titles. In pass 0 it also skips lines whose folder does not exist
                // yet, since a folder still to be created cannot hold a clashing title.
                if (f[1].length() == 0 || (pass == 0 && f[0].length() > 0 && folder == null)) {
                    continue;
                }
                // Pass 0 only checks; pass 1 adds and gets the same code back. An empty URL gives
                // 2, so that line is skipped without stopping the import.
                int check = pass == 0 ? checkBookmark(folder, b) : addBookmark(folder, b);
                if (check == 3 && mode == 0) {
                    return 1;
                } else if (check == 3 && mode == 1) {
                    // Deletes the bookmarks of that title in the folder, then adds this one.
                    replaceBookmark(folder, b, 1);
                }
            }
        }
        return 0;
    }

    /**
     * Matches folders by exact title. With create set, it adds the folder and looks again with
     * create false. If addFolder refused the title, for example a blank one, that second lookup
     * returns null and the recursion ends.
     */
    private BookmarkEntry findFolder(String title, boolean create) {
        for (BookmarkEntry e : getFolders()) {
            if (e.title.equals(title)) {
                return e;
            }
        }
        if (!create) {
            return null;
        }
        BookmarkEntry folder = new BookmarkEntry();
        folder.title = title;
        addFolder(folder);
        return findFolder(title, false);
    }

    private int checkFolder(BookmarkEntry folder) {
        String title = trim(folder.title);
        if (title.length() == 0) {
            return 1;
        }
        // Folder titles are unique among folders. The _id <> folder.id clause lets a rename keep
        // the current title; a clash gives 2.
        return DatabaseUtils.queryNumEntries(db, "bookmarks", "is_folder = 1 AND title = ? AND _id <> ?",
                new String[] { title, String.valueOf(folder.id) }) > 0 ? 2 : 0;
    }

    private int checkBookmark(BookmarkEntry folder, BookmarkEntry bookmark) {
        if (trim(bookmark.title).length() == 0) {
            return 1;
        } else if (trim(bookmark.url).length() == 0) {
            return 2;
        }
        // Bookmark titles are unique within a folder and compared after trimming; URLs may repeat.
        // Excluding bookmark.id lets an update keep its own title.
        return DatabaseUtils.queryNumEntries(db, "bookmarks", "is_folder = 0 AND folder = ? AND title = ? AND _id <> ?",
                new String[] { String.valueOf(folderId(folder)), trim(bookmark.title), String.valueOf(bookmark.id) }) > 0 ? 3 : 0;
    }

    /**
     * folder is the parent's _id, which is 0 for the root and for folder rows. The title is
     * trimmed so that stored titles match the trimmed form the checks compare against; the URL is
     * stored as given.
     */
    private static ContentValues values(int folder, BookmarkEntry e, boolean isFolder) {
        ContentValues v = new ContentValues();
        v.put("folder", folder);
        v.put("is_folder", isFolder ? 1 : 0);
        v.put("title", trim(e.title));
        v.put("url", e.url);
        v.put("page_type", e.pageType);
        return v;
    }

    private static int folderId(BookmarkEntry folder) {
        // Root is 0. Folder rows are stored with folder 0 too, but the is_folder filter in every
        // query keeps them apart.
        return folder == null ? 0 : folder.id;
    }

    private static String trim(String s) {
        // Turns null into an empty string, so the checks treat a missing title or URL like a blank
        // one.
        return s == null ? "" : s.trim();
    }
}
