/*
 * Answers theme queries through one lazily created instance. getColor maps colour ids to roles and
 * picks the day or night row. getDrawable builds colour, shape, state-list or polygon drawables
 * for theme ids and loads R.drawable ids from resources. getDimen caches pixel sizes per
 * orientation. loadTheme switches between day and night and sets the day bar colour, and update
 * then tells the registered listeners. init must run first: without a Context, dimensions are 0,
 * strings are empty and resource drawables are null.
 */
package com.uc.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseIntArray;

import com.browser.R;
import com.uc.widget.drawable.CheckMarkDrawable;

import java.util.ArrayList;

/**
 * The current theme: day (with the bar colour of the chosen skin) or night. The theme numbers the
 * code passes (drawables 10xxx, colours 0..144) are this class's own ids and map to plain colours
 * and shapes; R ids are read from the resources.
 */
public class ThemeManager {
    public static final String NIGHT_THEME = "theme/night.uct";

    // colour roles
    private static final int TEXT = 0, TEXT_DIM = 1, TEXT_LIGHT = 2, BG = 3, BG_ALT = 4, BAR = 5, DIVIDER = 6,
            SELECT = 7, PRESSED = 8, DISABLED = 9, BUTTON = 10, DARK = 11, WHITE = 12;
    /**
     * Indexed by the role constants above, so DAY and NIGHT must keep thirteen entries in that
     * order. color() never reads day's BAR entry; it uses the skin colour instead.
     */
    private static final int[] DAY = { 0xFF222222, 0xFF777777, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFEEF1F4, 0, 0xFFC8CDD2,
            0xFFBBD7F5, 0xFFF5A623, 0xFFA8A8A8, 0xFFE2E6EA, 0xFF222222, 0xFFFFFFFF };
    /**
     * Night's BAR entry is used as it stands, since only day bars follow the skin.
     */
    private static final int[] NIGHT = { 0xFFB4B8BC, 0xFF80868C, 0xFFC8CCD0, 0xFF1E2226, 0xFF2A2F34, 0xFF15191D,
            0xFF3C434A, 0xFF2F4A66, 0xFF9A6A1E, 0xFF5A6066, 0xFF353B41, 0xFF222222, 0xFFFFFFFF };
    // colours 114..144: form controls drawn into pages (frames, shadows, fills, arrows, marks)
    private static final int[] FORM = { 0xFF3C8CE6, 0xFF8C969F, 0x803C8CE6, 0x40000000, 0x303C8CE6, 0x15000000,
            0x803C8CE6, 0x303C8CE6, 0x40A0A0A0, 0xFFE6E6E6, 0xFFF2F2F2, 0xFFFFFFFF, 0xFFD6E6F8, 0xFFF2F7FD,
            0xFFFFFFFF, 0, 0xFFFFFFFF, 0xFFF7F7F7, 0xFFD9DCDF, 0xFFA9B0B6, 0xFFE3E6E9, 0xFF4A4F54, 0xFFFFFFFF,
            0xFFEAF3FD, 0xFFBDD6F2, 0xFF3C8CE6, 0xFFD2E4F8, 0xFF2A5F9E, 0xFF222222, 0xFF3C8CE6, 0xFFFFFFFF };

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static ThemeManager instance;

    /**
     * Null until init, and every resource lookup checks for that.
     */
    private Context context;
    private final ArrayList<ThemeListener> listeners = new ArrayList<ThemeListener>();
    /**
     * Set only by loadTheme. It picks the NIGHT or DAY row in color() and the icon brightness in
     * iconColor.
     */
    private boolean night;
    /**
     * colorOf(null) matches no skin, so the starting value is the first built-in skin's colour.
     */
    private int skinColor = Skin.colorOf(null);
    /**
     * Stays null until a day path is loaded, which ThemeSwitcher reads as a start at night.
     */
    private String dayTheme;
    /**
     * Pixel sizes keyed by resource id, valid only for dimenOrientation and guarded by the map's
     * own monitor.
     */
    private final SparseIntArray dimens = new SparseIntArray();
    /**
     * Starts at 0, Configuration.ORIENTATION_UNDEFINED, so the first getDimen clears the cache and
     * records the real orientation.
     */
    private int dimenOrientation;

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, and a second call replaces it.
        this.context = context.getApplicationContext();
    }

    /** NIGHT_THEME selects the night theme; any other path is a day skin (see Skin.getPath). */
    public void loadTheme(String path) {
        // loadTheme(NIGHT_THEME) leaves dayTheme and skinColor as they were, so going back to day
        // restores the same skin. A day path such as "theme/green.uct" also changes the bar
        // colour. Nothing is redrawn until update.
        night = NIGHT_THEME.equals(path);
        if (!night) {
            dayTheme = path;
            skinColor = Skin.colorOf(path);
        }
    }

    /** The day theme last loaded, for going back from night. */
    public String getDayTheme() {
        return dayTheme;
    }

    public boolean isNightTheme() {
        return night;
    }

    /** Tells every listener that the theme changed. */
    public void update() {
        ThemeListener[] all;
        synchronized (listeners) {
            // Copies the list under the lock and calls the listeners outside it, so a listener may
            // add or remove listeners while being told, and the lock is not held during redraws.
            all = listeners.toArray(new ThemeListener[listeners.size()]);
        }
        for (ThemeListener l : all) {
            l.onThemeChanged();
        }
    }

    public void addThemeListener(ThemeListener listener) {
        synchronized (listeners) {
            // A listener registered twice is still told only once per update.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeThemeListener(ThemeListener listener) {
        synchronized (listeners) {
            // Removing a listener that was never added does nothing.
            listeners.remove(listener);
        }
    }

    public boolean isLandscape() {
        // Returns false without a Context.
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A dimension resource in pixels for the current configuration. */
    public int getDimen(int id) {
        if (context == null) {
            return 0;
        }
        // Read on every call, so a rotation empties the cache: sizes cached in portrait are
        // dropped at the first call in landscape.
        int orientation = context.getResources().getConfiguration().orientation;
        synchronized (dimens) {
            if (orientation != dimenOrientation) {
                dimens.clear();
                dimenOrientation = orientation;
            }
            // indexOfKey is negative on a miss, and updateDimension then reads the value outside
            // the lock and stores it.
            int i = dimens.indexOfKey(id);
            if (i >= 0) {
                return dimens.valueAt(i);
            }
        }
        return updateDimension(id);
    }

    /** Reads one dimension again from the resources. */
    public int updateDimension(int id) {
        if (context == null) {
            return 0;
        }
        // getDimensionPixelSize rounds to whole pixels, and an unknown id throws
        // Resources.NotFoundException.
        int value = context.getResources().getDimensionPixelSize(id);
        synchronized (dimens) {
            dimens.put(id, value);
        }
        return value;
    }

    public String getString(int id) {
        // Without init, every id gives an empty string; otherwise the id must be a string
        // resource.
        if (context == null) {
            return "";
        }
        // 10013 is the theme's label for a download list entry
        return context.getString(id == 10013 ? R.string.downLoad : id);
    }

    public int getColor(int id) {
        // Ids 114 to 144 index FORM directly, so 120 gives FORM[6], and these colours stay the
        // same at night. Other ids pick a colour role through the switch.
        if (id >= 114 && id <= 144) {
            return FORM[id - 114];
        }
        // Any id not listed falls to the default and takes the text role; color() resolves each
        // role for day or night.
        switch (id) {
        case 0:
        case 77:
            return color(SELECT);
        case 9:
        case 10:
        case 12:
        case 35:
        case 96:
            return color(TEXT_LIGHT);
        case 15:
        case 17:
        case 97:
            return color(TEXT_DIM);
        case 47:
        case 83:
        case 112:
            return color(BG_ALT);
        case 70:
        case 87:
        case 108:
        case 113:
            return color(DIVIDER);
        case 88:
            return color(BG);
        // 48 and 49 return fixed colours taken from the day row, the same in night mode.
        case 48:
            return WHITE_TEXT;
        case 49:
            return DARK_TEXT;
        default:
            return color(TEXT);
        }
    }

    /**
     * Static, so these are read from DAY once when the class loads; static initialisation allows
     * them to sit below their use in the source.
     */
    private static final int WHITE_TEXT = DAY[WHITE], DARK_TEXT = DAY[DARK];

    private int color(int role) {
        // color(BAR) returns skinColor by day and NIGHT[BAR] at night; any other role indexes the
        // row for the current mode.
        if (role == BAR && !night) {
            return skinColor;
        }
        return (night ? NIGHT : DAY)[role];
    }

    /** Theme ids give a new plain drawable each call; other ids are R.drawable resources. */
    public Drawable getDrawable(int id) {
        // Android resource ids carry a package byte in their top eight bits, so every real
        // R.drawable id is at least 0x01000000, while theme ids here are five-digit. Without a
        // Context a resource id gives null.
        if (id >= 0x01000000) {
            return context == null ? null : context.getResources().getDrawable(id);
        }
        // Colours are read when the drawable is built, so a drawable fetched before a theme switch
        // keeps its old colours until it is fetched again after update.
        switch (id) {
        case 10057:
        case 10255:
        case 10158:
        case 10159:
        case 10160:
            return new ColorDrawable(color(DIVIDER));
        case 10055:
        case 10212:
        case 10236:
        case 10242:
            return new ColorDrawable(color(BG));
        case 10056:
        case 10077:
        case 10258:
            return new ColorDrawable(color(BG_ALT));
        case 10071:
        case 10209:
        case 10253:
        case 10261:
            return new ColorDrawable(color(BAR));
        case 10155:
            return new ColorDrawable(color(SELECT));
        case 10157:
            return new ColorDrawable(color(PRESSED));
        // Rounded plain fills with 3 dp corners. Size 0 sets no intrinsic size, so they fill
        // whatever bounds the view gives them.
        case 10210:
        case 10222:
            return shape(color(DIVIDER), dp(3), 0);
        case 10211:
            return shape(color(SELECT), dp(3), 0);
        case 10073:
            return shape(color(BUTTON), dp(4), 0);
        // button() returns a state list, so these react to pressed, focused, selected and disabled
        // states.
        case 10235:
            return button(color(BAR), dp(4));
        case 10238:
            return button(Color.TRANSPARENT, 0);
        case 10243:
            return button(color(BG), 0);
        case 10244:
            return button(color(BG_ALT), 0);
        case 10226:
        case 10227:
        case 10228:
        case 10229:
        case 10239:
        case 10240:
        case 10241:
        case 10245:
            return button(color(BUTTON), dp(4));
        case 10230:
            return checkBox();
        // Twelve corners alternate between points near the square's edges and inner points around
        // the centre, outlining an X.
        case 10232: // close
            return markedButton(0.2f, 0, 0.5f, 0.3f, 0.8f, 0, 1, 0.2f, 0.7f, 0.5f, 1, 0.8f, 0.8f, 1, 0.5f, 0.7f, 0.2f, 1,
                    0, 0.8f, 0.3f, 0.5f, 0, 0.2f);
        // A triangle pointing up, with its apex at (0.5, 0.1) and its base along y 0.9.
        case 10233: // bring up the bars
            return markedButton(0.5f, 0.1f, 1, 0.9f, 0, 0.9f);
        // A square inset by 0.1 on every side.
        case 10234: // stop
            return markedButton(0.1f, 0.1f, 0.9f, 0.1f, 0.9f, 0.9f, 0.1f, 0.9f);
        // Corners (1,0), (0,0.5) and (1,1) make a triangle pointing left, and 10045 mirrors it to
        // point right. Both take their colour from the id.
        case 10042:
        case 10043:
            return polygon(iconColor(id), 1, 0, 0, 0.5f, 1, 1);
        case 10045:
            return polygon(iconColor(id), 0, 0, 1, 0.5f, 0, 1);
        // Seven corners: an apex at top centre, eaves at y 0.45 and a body from x 0.15 to 0.85.
        case 10050:
            return polygon(iconColor(id), 0.5f, 0, 1, 0.45f, 0.85f, 0.45f, 0.85f, 1, 0.15f, 1, 0.15f, 0.45f, 0, 0.45f);
        // Any other id below the resource range becomes a generic icon.
        default:
            return icon(id);
        }
    }

    private int dp(int v) {
        // Rounds half up: dp(3) at density 1.5 is 4.5 + 0.5, so 5 px. Without a Context the value
        // is used unscaled.
        return context == null ? v : (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private GradientDrawable shape(int fill, int corner, int size) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setCornerRadius(corner);
        // Size 0 leaves no intrinsic size, so the drawable takes its bounds from the view.
        if (size > 0) {
            d.setSize(size, size);
        }
        return d;
    }

    /** Pressed, focused or selected show the pressed colour; disabled shows the disabled colour. */
    private Drawable button(int normal, int corner) {
        StateListDrawable d = new StateListDrawable();
        // One pressed drawable serves the pressed, focused and selected entries.
        Drawable pressed = shape(color(PRESSED), corner, 0);
        // A StateListDrawable uses the first entry whose states all match. So the highlight
        // entries go first, disabled next, and the empty set, which matches everything, last. A
        // pressed but disabled button therefore shows the pressed colour.
        d.addState(new int[] { android.R.attr.state_pressed }, pressed);
        d.addState(new int[] { android.R.attr.state_focused }, pressed);
        d.addState(new int[] { android.R.attr.state_selected }, pressed);
        // A negative attribute matches only when that state is absent.
        d.addState(new int[] { -android.R.attr.state_enabled }, shape(color(DISABLED), corner, 0));
        GradientDrawable face = shape(normal, corner, 0);
        // Only rounded buttons get a divider-coloured outline, one pixel wide rather than one dp.
        if (corner > 0) {
            face.setStroke(1, color(DIVIDER));
        }
        d.addState(new int[0], face);
        return d;
    }

    private Drawable checkBox() {
        // A 24 dp square with 3 dp corners. The checked and unchecked states use separate but
        // identical boxes.
        GradientDrawable box = shape(color(BG), dp(3), dp(24));
        box.setStroke(dp(1), color(TEXT_DIM));
        GradientDrawable checkedBox = shape(color(BG), dp(3), dp(24));
        checkedBox.setStroke(dp(1), color(TEXT_DIM));
        StateListDrawable d = new StateListDrawable();
        // The checked state is listed first, and the LayerDrawable draws the mark over the box.
        d.addState(new int[] { android.R.attr.state_checked },
                new LayerDrawable(new Drawable[] { checkedBox, new CheckMarkDrawable(color(TEXT)) }));
        d.addState(new int[0], box);
        return d;
    }

    /** A button whose mark, a polygon as below, tells its use. */
    private Drawable markedButton(float... corners) {
        // Layer 0 is the normal button and layer 1 is the mark in the text colour.
        LayerDrawable d = new LayerDrawable(new Drawable[] { button(color(BUTTON), dp(4)), polygon(color(TEXT), corners) });
        // An 8 dp inset on every side keeps the mark inside the button's face.
        d.setLayerInset(1, dp(8), dp(8), dp(8), dp(8));
        return d;
    }

    /** Icons that tell their button's use by their shape (back, forward, home, close): the polygon's corners
     * x, y in a unit square. */
    private Drawable polygon(int color, float... corners) {
        Path path = new Path();
        // The first pair starts the path, and each later pair adds an edge; close joins the last
        // corner back to the first. An odd count would read past the end.
        path.moveTo(corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            path.lineTo(corners[i], corners[i + 1]);
        }
        path.close();
        // A PathShape with a standard size of 1 by 1 scales the unit-square path to the drawable's
        // bounds.
        ShapeDrawable d = new ShapeDrawable(new PathShape(path, 1, 1));
        d.getPaint().setColor(color);
        // A 32 dp intrinsic size for views that wrap their content.
        d.setIntrinsicWidth(dp(32));
        d.setIntrinsicHeight(dp(32));
        return d;
    }

    /** Icons: a shape whose hue follows the id (so on/off pairs differ), square for even ids, round for odd. */
    private Drawable icon(int id) {
        // A 32 dp square with 6 dp corners.
        GradientDrawable d = shape(iconColor(id), dp(6), dp(32));
        // An id of 10100 stays a rounded square, and 10101 becomes an oval.
        if (id % 2 != 0) {
            d.setShape(GradientDrawable.OVAL);
        }
        return d;
    }

    private int iconColor(int id) {
        // The hue steps 67 degrees per id, wrapped below 360, so neighbouring ids differ: 10042
        // gives 672814 % 360 = 334. Saturation is 0.55, and brightness is 0.6 at night and 0.85 by
        // day.
        return Color.HSVToColor(new float[] { (id * 67) % 360, 0.55f, night ? 0.6f : 0.85f });
    }
}
