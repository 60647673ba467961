package app.util.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.browser.R;
import com.uc.theme.ThemeManager;

import java.io.File;

/**
 * File types by name (MIME type and the category the file lists show), and opening a file with
 * the app that takes its type.
 */
public final class FileTypes {
    /** Suffix, MIME type, category: 1 image, 2 audio, 3 video, 6 program, 7 document, 20 archive, 21 web page. */
    private static final String[][] TYPES = {
            { "jpg", "image/jpeg", "1" }, { "jpeg", "image/jpeg", "1" }, { "png", "image/png", "1" },
            { "gif", "image/gif", "1" }, { "bmp", "image/bmp", "1" }, { "mp3", "audio/mpeg", "2" },
            { "wav", "audio/x-wav", "2" }, { "amr", "audio/amr", "2" }, { "mid", "audio/midi", "2" },
            { "ogg", "audio/ogg", "2" }, { "aac", "audio/aac", "2" }, { "mp4", "video/mp4", "3" },
            { "3gp", "video/3gpp", "3" }, { "avi", "video/x-msvideo", "3" }, { "flv", "video/x-flv", "3" },
            { "apk", "application/vnd.android.package-archive", "6" }, { "jar", "application/java-archive", "6" },
            { "jad", "text/vnd.sun.j2me.app-descriptor", "6" }, { "txt", "text/plain", "7" },
            { "pdf", "application/pdf", "7" }, { "doc", "application/msword", "7" },
            { "zip", "application/zip", "20" }, { "rar", "application/x-rar-compressed", "20" },
            { "htm", "text/html", "21" }, { "html", "text/html", "21" }, { "xhtml", "application/xhtml+xml", "21" } };

    /**
     * Files are handed to other apps as file:// URIs, which the platform's default VM policy
     * refuses; the plain policy lets them through.
     */
    public static void init(Context context) {
        // A builder with no detect or penalty calls yields a policy that checks nothing, and
        // setVmPolicy replaces the whole VM policy, so every other VM check is off as well.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Returns the TYPES row whose suffix matches, or null. The suffix is everything after the last
     * dot, lowercased, so "Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz". A name without a dot
     * gives the whole name, since lastIndexOf returns -1 and substring starts at 0. A null name
     * becomes the empty suffix, which no row has.
     */
    private static String[] find(String name) {
        String suffix = name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (String[] type : TYPES) {
            if (type[0].equals(suffix)) {
                return type;
            }
        }
        return null;
    }

    public static String getMimeType(String name) {
        String[] type = find(name);
        if (type != null) {
            return type[1];
        }
        String mime = name == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        return mime != null ? mime : "*/*";
    }

    /** The category of the name; 0 when unknown. */
    public static int getFileType(String name) {
        String[] type = find(name);
        // The category is stored as text in the table and parsed here: "video.MP4" finds the mp4
        // row and gives 3, while "notes.xyz" gives 0.
        return type != null ? Integer.parseInt(type[2]) : 0;
    }

    /** Opens a path or file URL with the app that takes mime; a toast tells when none does. */
    public static void openFile(Context context, String path, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new File(path)), mime);
        // The context need not be an activity, so the viewer is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app takes the MIME type, the user gets a short failure toast
            // instead of an uncaught exception.
            Toast.makeText(context, R.string.file_opera_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** The category comes from the same name, so the name's MIME type is used. */
    public static void openFile(Context context, String url, int category) {
        openFile(context, url, getMimeType(url));
    }

    /** A .uct file is a skin: it is applied at once. */
    public static void openUctFile(Context context, String path) {
        ThemeManager.getInstance().loadTheme(path);
        ThemeManager.getInstance().update();
    }

    /**
     * Hands {url, cookie, referrer} to the external downloader app "uc.ucdl". Returns 0, or -4 when
     * that app does not take the link.
     */
    public static int dispatch(Activity activity, String[] param) {
        // param must hold at least three entries: param[0] is the link, param[1] the cookie and
        // param[2] the referrer, sent as extras named "cookie" and "referer".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param[0]));
        // With the package set, only that app can take the intent. When it is not installed,
        // startActivity throws ActivityNotFoundException and -4 is returned, instead of a chooser
        // or another app opening.
        intent.setPackage("uc.ucdl");
        intent.putExtra("cookie", param[1]);
        intent.putExtra("referer", param[2]);
        try {
            activity.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException e) {
            return -4;
        }
    }
}
