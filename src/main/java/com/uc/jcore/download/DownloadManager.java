/*
 * Keeps the download list and runs each task on its own thread. addTask, resumeAll and the resume
 * actions put tasks in WAITING. schedule then starts threads up to the task-count setting, and
 * each Task.run fetches its URL over HTTP, appending to a partial file with a Range request when
 * it can. Progress goes to the observer and the system notification at most every half second.
 * Every state change passes through changed(), which rewrites the saved JSON list, starts the next
 * waiting tasks and asks the screen to redraw. Pausing is cooperative: stop clears a task's
 * worker, and the thread quits once it sees it no longer owns the task.
 */
package com.uc.jcore.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import app.util.file.FileTypes;

import com.uc.browser.NotificationMgr;
import com.uc.core.AppSettings;
import com.uc.core.DownloadCore;
import com.uc.core.SettingsObserver;
import com.uc.theme.ThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The download list: tasks fetched over HTTP into the download folder setting, their states, the
 * selection the Downloads screen works on, and the look that DownloadCore draws them with. The
 * list is kept on the device.
 */
public final class DownloadManager {
    /**
     * Task states; they also index STATE_TEXT, so both must keep the same order.
     */
    public static final int WAITING = 0, RUNNING = 1, PAUSED = 2, ERROR = 3, DONE = 4;
    private static final String[] STATE_TEXT = { "等待", "下载中", "已暂停", "下载失败", "已完成" };
    /**
     * Created eagerly, but it has no preferences to load or save until init supplies a Context.
     */
    private static final DownloadManager instance = new DownloadManager();

    /** One download. Its thread runs the transfer. */
    public final class Task implements Runnable {
        /**
         * Taken from nextId when the task is made. It is not saved, so loadTasks numbers the saved
         * tasks again from nextId in list order; being a short, it wraps past 32767.
         */
        public short id;
        public String url, referer, cookie, dir, name;
        /**
         * Written by worker threads and read by the screen, hence volatile; a new task starts at
         * 0, WAITING.
         */
        public volatile int state;
        /**
         * Bytes fetched, expected size (-1 while unknown) and bytes per second over the current
         * run.
         */
        public volatile long done, total = -1, speed;
        /** Whether the server takes a Range request, so a pause keeps what was fetched. */
        boolean resumable = true;
        /** The thread fetching the task; a pause clears it, which ends that thread's loop. */
        volatile Thread worker;
        /**
         * When progress was last reported; starting at 0, the first chunk the task ever reads is
         * reported at once.
         */
        private long lastReport;

        /**
         * The path is built from dir and name at each call, so after a rename it points at the new
         * name.
         */
        public File getFile() {
            return new File(dir, name);
        }

        /** The action index of the task's button: 0 pause, 1 resume, 2 retry, 4 open. */
        public int getAction() {
            // WAITING and RUNNING both give 0, pause.
            return state == PAUSED ? 1 : state == ERROR ? 2 : state == DONE ? 4 : 0;
        }

        /**
         * A paused or waiting task shows fetched/total, with ? for an unknown total; a running one
         * adds the speed, and a finished one shows only its size.
         */
        public String getSizeText() {
            String text = Formatter.formatFileSize(context, done);
            if (state == DONE) {
                return text;
            }
            text += "/" + (total < 0 ? "?" : Formatter.formatFileSize(context, total));
            return state == RUNNING ? text + "  " + Formatter.formatFileSize(context, speed) + "/s" : text;
        }

        /**
         * Runs on the thread schedule started. Every exit, whether finished, failed, out of space
         * or paused, ends in changed(), which saves the new state and frees the slot for the next
         * waiting task.
         */
        public void run() {
            HttpURLConnection conn = null;
            try {
                File file = getFile();
                // A missing partial file means nothing can be resumed, so the count restarts and
                // no Range header is sent.
                if (!file.exists()) {
                    done = 0;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(30000);
                // Empty strings count as absent, which matters because loadTasks turns a missing
                // referer or cookie into an empty string.
                if (cookie != null && cookie.length() > 0) {
                    conn.setRequestProperty("Cookie", cookie);
                }
                if (referer != null && referer.length() > 0) {
                    conn.setRequestProperty("Referer", referer);
                }
                // Asks for the rest of the file: done = 1000 sends bytes=1000-.
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // Any other status becomes an exception, which the catch turns into ERROR.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                // A server that ignores Range answers 200 with the whole file: it starts over.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                // Read by isSelectedResumable: true after a 206, or when the server says it
                // accepts byte ranges.
                resumable = append || "bytes".equals(conn.getHeaderField("Accept-Ranges"));
                if (!append) {
                    done = 0;
                }
                // After a 206 the length covers only the remainder: done 1000 and length 4000 give
                // total 5000. An unknown length (-1) leaves total at -1.
                long length = conn.getContentLength();
                total = length < 0 ? -1 : done + length;
                File folder = file.getParentFile();
                folder.mkdirs();
                // Only a known length is checked, since -1 never exceeds the free space. The
                // return still passes through the finally, so changed() saves the ERROR.
                if (length > folder.getUsableSpace()) {
                    state = ERROR;
                    SettingsObserver o = observer;
                    if (o != null) {
                        o.onSpaceNotEnough();
                    }
                    return;
                }
                InputStream in = conn.getInputStream();
                // Appends only after a 206; otherwise any old partial file is overwritten from the
                // start.
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buf = new byte[8192];
                    long start = System.currentTimeMillis(), startDone = done;
                    int n;
                    // Stops at the end of the stream, or as soon as this thread is no longer the
                    // task's worker, so a pause, restart or delete ends the transfer within one
                    // read.
                    while ((n = in.read(buf)) > 0 && worker == Thread.currentThread()) {
                        out.write(buf, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        // At most one report every 500 ms.
                        if (now - lastReport >= 500) {
                            lastReport = now;
                            // Average over this run: 2,000,000 bytes in 4000 ms gives 500,000
                            // bytes/s. The max keeps a zero interval from dividing by zero.
                            speed = (done - startDone) * 1000 / Math.max(now - start, 1);
                            // Runs on the worker thread.
                            progress(this);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A thread that lost its task to a pause leaves the state stop already set.
                if (worker == Thread.currentThread()) {
                    // A body shorter than the announced length is an error, not a finished file.
                    if (total >= 0 && done < total) {
                        throw new IOException("connection closed early");
                    }
                    // Fills in total when the length was unknown.
                    total = done;
                    state = DONE;
                    finished(this);
                }
            } catch (Exception e) {
                // Same ownership check: a paused task whose stream then fails stays PAUSED.
                if (worker == Thread.currentThread()) {
                    state = ERROR;
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Also runs after the out-of-space return.
                changed();
            }
        }
    }

    /**
     * Kept in the order tasks were added, oldest first; getTask maps display rows onto it.
     */
    private final ArrayList<Task> tasks = new ArrayList<Task>();
    /**
     * Notification updates are posted through it to the main thread, since progress comes from
     * worker threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private SharedPreferences prefs;
    private SettingsObserver observer;
    private NotificationMgr notifications;
    private short nextId;
    /**
     * -1 means no selection. It can also hold the id of a task since deleted, which getSelected
     * treats as none.
     */
    private short selectedId = -1;
    /**
     * loaded lets loadTasks read the preferences only once; ascending is the display order.
     */
    private boolean loaded, ascending;

    /** Icons and labels by slot, text colours 0 (name) and 1 (size), list style, sizes. */
    public final Drawable[] icons = new Drawable[22];
    public final String[] labels = new String[6];
    public final int[] colors = { 0xFF000000, 0xFF808080 };
    public Drawable scrollBar, scrollBarPos;
    public int selectedColor = 0xFFCCE0FF, rowColor = 0xFFFFFFFF, rowColor2 = 0xFFF4F4F4, separatorColor = 0xFFDDDDDD;
    public int xOffset = 8, nameTextSize = 18, speedTextSize = 14, stateBarSize = 6, itemTextSize = 16;
    public int width, height;

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Only the first context is kept, and later calls do nothing. The saved list is read here, so
     * the list stays empty until init runs.
     */
    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context;
            prefs = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
            loadTasks();
        }
    }

    /** Reads the saved list once; unfinished tasks come back paused. */
    public synchronized void loadTasks() {
        // A second call only refreshes: changed() lets the screen and the scheduler catch up.
        if (loaded || prefs == null) {
            changed();
            return;
        }
        loaded = true;
        try {
            // A malformed entry ends the loop in the catch, keeping the tasks read before it.
            JSONArray list = new JSONArray(prefs.getString("tasks", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                // optString gives an empty string for a missing referer or cookie.
                Task t = newTask(o.getString("url"), o.optString("referer"), o.optString("cookie"), o.getString("dir"),
                        o.getString("name"));
                // No thread survives a restart, so WAITING and RUNNING tasks come back PAUSED,
                // while DONE and ERROR are kept.
                t.state = o.getInt("state") == DONE ? DONE : o.getInt("state") == ERROR ? ERROR : PAUSED;
                t.done = o.getLong("done");
                t.total = o.getLong("total");
                t.resumable = o.getBoolean("resumable");
                tasks.add(t);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites the whole list as one JSON string under "tasks"; apply writes it in the background.
     * Nothing is saved before init sets prefs.
     */
    public synchronized void saveTasks() {
        if (prefs == null) {
            return;
        }
        JSONArray list = new JSONArray();
        try {
            for (Task t : tasks) {
                list.put(new JSONObject().put("url", t.url).put("referer", t.referer).put("cookie", t.cookie)
                        .put("dir", t.dir).put("name", t.name).put("state", t.state).put("done", t.done)
                        .put("total", t.total).put("resumable", t.resumable));
            }
        } catch (Exception e) {
        }
        prefs.edit().putString("tasks", list.toString()).apply();
    }

    /**
     * A new Task is WAITING with total -1, so adding it to the list and calling changed() is
     * enough to queue it.
     */
    private Task newTask(String url, String referer, String cookie, String dir, String name) {
        Task t = new Task();
        t.id = nextId++;
        t.url = url;
        t.referer = referer;
        t.cookie = cookie;
        t.dir = dir;
        t.name = name;
        return t;
    }

    /** Queues a download of info {url, referrer page, cookie, file name, …} and selects it. */
    public synchronized void addTask(String[] info) {
        // The folder is read from the download-path setting now, so changing the setting later
        // does not move existing tasks. info[1] and info[2] become referer and cookie.
        Task t = newTask(info[0], info[1], info[2], AppSettings.getInstance().getValue("uc_pref_download_path"), info[3]);
        // No duplicate check here; callers can ask containsUrl first.
        tasks.add(t);
        selectedId = t.id;
        changed();
    }

    /** Whether a task has this address or this file name (the browser asks with a file name). */
    public synchronized boolean containsUrl(String s) {
        for (Task t : tasks) {
            // Exact, case-sensitive comparison on either field.
            if (t.url.equals(s) || t.name.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /** Starts waiting tasks while fewer than the task-count setting are running. */
    private synchronized void schedule() {
        // A missing or unparsable setting leaves the limit at 1; a limit of 0 or less starts
        // nothing.
        int max = 1;
        try {
            max = Integer.parseInt(AppSettings.getInstance().getValue("uc_pref_download_task_count"));
        } catch (Exception e) {
        }
        int running = 0;
        for (Task t : tasks) {
            if (t.state == RUNNING) {
                running++;
            }
        }
        // Waiting tasks start in list order, oldest first, whatever the display order. With a
        // limit of 3, one task running and three waiting, the two oldest waiting tasks start.
        for (Task t : tasks) {
            if (running < max && t.state == WAITING) {
                t.state = RUNNING;
                running++;
                // The worker is set before start, so the new thread's ownership checks find
                // itself.
                t.worker = new Thread(t, "download " + t.id);
                t.worker.start();
            }
        }
    }

    /**
     * Waiting tasks count as active along with running ones.
     */
    public synchronized int getActiveCount() {
        int n = 0;
        for (Task t : tasks) {
            if (t.state == WAITING || t.state == RUNNING) {
                n++;
            }
        }
        return n;
    }

    /** Starts again every paused or failed task, e.g. when the connection comes back. */
    public synchronized void resumeAll() {
        // Failed tasks also resume from done; run starts over only if the partial file is gone or
        // the server ignores Range.
        for (Task t : tasks) {
            if (t.state == PAUSED || t.state == ERROR) {
                t.state = WAITING;
            }
        }
        changed();
    }

    /** Pauses every transfer, keeping what was fetched (quitting, the storage gone, Wi-Fi lost). */
    public synchronized void cancelAll() {
        // Running threads stop at their next read.
        for (Task t : tasks) {
            stop(t);
        }
        // Only saves: unlike changed(), there is no schedule and no observer call, so nothing
        // starts again.
        saveTasks();
    }

    /**
     * Callers hold the lock. DONE and ERROR tasks are left as they are; a cleared worker makes a
     * running thread leave its loop without touching the state.
     */
    private void stop(Task t) {
        if (t.state == RUNNING || t.state == WAITING) {
            t.worker = null;
            t.state = PAUSED;
        }
    }

    public void setObserver(SettingsObserver observer) {
        this.observer = observer;
    }

    /** The browser's system notifications, where progress and completion are shown. */
    public void setNotificationMgr(NotificationMgr notifications) {
        this.notifications = notifications;
    }

    /** A state change: the list is saved and redrawn, the Clear button and the next tasks follow. */
    void changed() {
        saveTasks();
        schedule();
        SettingsObserver o = observer;
        if (o != null) {
            o.onUpdateControls();
            o.invalidatePage();
        }
    }

    /**
     * Runs on the worker thread: done 250 of total 1000 gives 25 percent. With an unknown total
     * only the page is redrawn.
     */
    void progress(final Task t) {
        SettingsObserver o = observer;
        if (o != null) {
            o.invalidatePage();
        }
        if (t.total > 0) {
            notify(t, (int) (t.done * 100 / t.total));
        }
    }

    /** The media scan, the notification, and the finished-download dialog (safe status 0: not scanned). */
    void finished(Task t) {
        // Runs on the worker thread, before that thread's final changed().
        SettingsObserver o = observer;
        if (o != null) {
            o.scanMediaFile(t.getFile().getPath());
            // The folder is passed with a trailing slash.
            o.onDownloadFinished("下载完成", t.name + "\n" + t.getSizeText(), t.name, t.getFile().getParent() + "/", 0);
        }
        notify(t, -1);
    }

    /** Progress (percent) or completion (-1) in the system notification, posted on the main thread. */
    private void notify(final Task t, final int percent) {
        // notifications is read when the post runs, so a manager set after the post still gets the
        // update.
        mainHandler.post(new Runnable() {
            public void run() {
                NotificationMgr mgr = notifications;
                if (mgr != null && percent >= 0) {
                    mgr.updateProgress(t.id, t.name, percent);
                } else if (mgr != null) {
                    mgr.markComplete(t.id, t.name);
                }
            }
        });
    }

    // The list as the screen shows it.

    public synchronized int getCount() {
        return tasks.size();
    }

    /** The task in display row i: oldest first when ascending, newest first otherwise. */
    public synchronized Task getTask(int i) {
        // With five tasks and ascending false, row 0 is index 4, the newest task.
        return tasks.get(ascending ? i : tasks.size() - 1 - i);
    }

    /**
     * Gives the display row, so the result follows the sort order; -1 when no task has the id.
     */
    public synchronized int getRow(short id) {
        for (int i = 0; i < tasks.size(); i++) {
            if (getTask(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null with no selection, or when the selected task was deleted.
     */
    public synchronized Task getSelected() {
        int row = getRow(selectedId);
        return row < 0 ? null : getTask(row);
    }

    /**
     * The observer hears only of actual changes.
     */
    public synchronized void select(short id) {
        if (id != selectedId) {
            selectedId = id;
            SettingsObserver o = observer;
            if (o != null) {
                o.onUpdateControls();
            }
        }
    }

    public short getSelectedId() {
        // -1 also when the remembered id no longer names a task.
        return getSelected() != null ? selectedId : -1;
    }

    public void clearSelection() {
        select((short) -1);
    }

    /** The list's size, for DownloadCore's touch handling. */
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public DownloadCore createCore(SettingsObserver callback) {
        return new DownloadCore(this, callback);
    }

    /** Forgets the icons and labels set for the screen. */
    public void clearItems() {
        java.util.Arrays.fill(icons, null);
        java.util.Arrays.fill(labels, null);
    }

    /** id is a drawable resource, or one of ThemeManager's drawable ids. */
    public void setIcon(int slot, Resources res, int id) {
        try {
            // The resources are tried first; an id they lack is looked up as a ThemeManager
            // drawable.
            icons[slot] = res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            icons[slot] = ThemeManager.getInstance().getDrawable(id);
        }
    }

    public void setLabel(int slot, String label) {
        labels[slot] = label;
    }

    public void setColor(int slot, int color) {
        colors[slot] = color;
    }

    public void setStyle(Drawable scrollBar, Drawable scrollBarPos, int selected, int unselected, int unselected2,
            int separator) {
        this.scrollBar = scrollBar;
        this.scrollBarPos = scrollBarPos;
        selectedColor = selected;
        rowColor = unselected;
        rowColor2 = unselected2;
        separatorColor = separator;
    }

    /** The rows draw no text buttons, so buttonText is not used. */
    public void setMetrics(int xOffset, int buttonText, int nameText, int speedText, int stateBar, int itemText) {
        this.xOffset = xOffset;
        nameTextSize = nameText;
        speedTextSize = speedText;
        stateBarSize = stateBar;
        itemTextSize = itemText;
    }

    /**
     * Takes effect at the next getTask; nothing is redrawn here.
     */
    public void setSortAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /** Rows always show the size line: the screen never asks for compact ones (it passes false). */
    public void setCompact(boolean compact) {
    }

    // Actions on the selected task.

    /** Pauses the selected task. */
    public synchronized void pauseSelected() {
        Task t = getSelected();
        if (t != null) {
            // stop ignores DONE and ERROR tasks, but changed() still runs.
            stop(t);
            changed();
        }
    }

    /** Resumes a paused task or retries a failed one, from where it stopped. */
    public synchronized void resumeSelected() {
        Task t = getSelected();
        if (t != null && (t.state == PAUSED || t.state == ERROR)) {
            t.state = WAITING;
            changed();
        }
    }

    /** Downloads the selected task again from the start. */
    public synchronized void restartSelected() {
        Task t = getSelected();
        if (t != null) {
            // Stops the old thread first; with done at 0 and the file deleted, the next run sends
            // no Range.
            stop(t);
            t.getFile().delete();
            t.done = 0;
            t.total = -1;
            t.state = WAITING;
            changed();
        }
    }

    /** Whether a pause keeps what the selected task fetched (false: it would start over). */
    public boolean isSelectedResumable() {
        Task t = getSelected();
        // True without a selection.
        return t == null || t.resumable;
    }

    public void refresh() {
        changed();
    }

    /** 1 while the selected task is unfinished, 2 when it is done, 0 without a selection. */
    public int getSelectedTaskState() {
        Task t = getSelected();
        return t == null ? 0 : t.state == DONE ? 2 : 1;
    }

    /** 1 when the selected unfinished task is not transferring, so it can be started over. */
    public byte getSelectedRestartable() {
        Task t = getSelected();
        return (byte) (t != null && (t.state == PAUSED || t.state == ERROR) ? 1 : 0);
    }

    /** Deletes the selected task, and its file with alsoFile. */
    public synchronized void deleteSelected(boolean alsoFile) {
        Task t = getSelected();
        if (t != null) {
            delete(t, alsoFile);
            changed();
        }
    }

    private void delete(Task t, boolean alsoFile) {
        // stop comes first so a running thread stops writing; the notification is cancelled by
        // task id.
        stop(t);
        tasks.remove(t);
        if (alsoFile) {
            t.getFile().delete();
        }
        if (notifications != null) {
            notifications.cancel(t.id);
        }
    }

    /**
     * What Clear deletes: 1 the unfinished tasks, 2 the finished ones; the group of the selected
     * task, else the finished ones if any. 0 when the list is empty.
     */
    public synchronized int getClearTarget() {
        // With no selection and tasks RUNNING and DONE the result is 2; a list of unfinished tasks
        // only gives 1.
        Task t = getSelected();
        if (t == null) {
            for (Task u : tasks) {
                if (u.state == DONE) {
                    return 2;
                }
            }
            return tasks.isEmpty() ? 0 : 1;
        }
        return t.state == DONE ? 2 : 1;
    }

    public boolean hasClearableTasks() {
        return getClearTarget() != 0;
    }

    public synchronized void deleteTasks(boolean alsoFiles) {
        int target = getClearTarget();
        // Iterates over a copy because delete removes from tasks. Target 2 deletes DONE tasks and
        // target 1 every other state, paused and failed included; target 0 means the list is
        // empty.
        for (Task t : new ArrayList<Task>(tasks)) {
            if ((t.state == DONE) == (target == 2)) {
                delete(t, alsoFiles);
            }
        }
        changed();
    }

    public String getSelectedFileName() {
        Task t = getSelected();
        return t == null ? null : t.name;
    }

    public String getSelectedFilePath() {
        Task t = getSelected();
        return t == null ? null : t.getFile().getPath();
    }

    public String getSelectedSaveDir() {
        Task t = getSelected();
        return t == null ? null : t.getFile().getParent();
    }

    public boolean isValidFileName(String name) {
        return AppSettings.getInstance().isValidFileName(name);
    }

    /** Renames the selected task and its file. */
    public synchronized void renameSelected(String name) {
        Task t = getSelected();
        if (t != null) {
            // The old path is taken before the name changes, since getFile builds the path from
            // name.
            File from = t.getFile();
            t.name = name;
            from.renameTo(t.getFile());
            changed();
        }
    }

    public boolean hasTaskInfo() {
        return getSelected() != null;
    }

    public String getTaskInfoTitle() {
        return getSelectedFileName();
    }

    public String getTaskInfoMessage() {
        Task t = getSelected();
        // Needs a selection: with none, t is null and this throws, so callers check hasTaskInfo
        // first.
        return "地址: " + t.url + "\n保存到: " + t.getFile().getPath() + "\n大小: " + t.getSizeText() + "\n状态: "
                + STATE_TEXT[t.state];
    }

    /** The file-type icon slot: 0 program, 3 audio, 1 any other file. */
    public int getTypeSlot(Task t) {
        int type = FileTypes.getFileType(t.name);
        return type == 6 ? 0 : type == 2 ? 3 : 1;
    }
}
