/*
 * Shows thirteen settings as two-line rows built from the ITEMS table, and edits them through
 * SettingManager, which holds the changes until its update saves them. A tap on a choice row opens
 * a single-choice dialog whose list index is the stored value. The folder and file rows start
 * ActivityChooseFile, whose result returns to the hosting activity, and the brightness row opens a
 * preference dialog through a hidden fragment. The context must be an Activity, because taps cast
 * it to one.
 */
package com.uc.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.R;
import com.uc.browser.ActivityChooseFile;
import com.uc.browser.ActivitySetting;
import com.uc.browser.PrefNightModeBrightness;
import com.uc.browser.UCAlertDialog;
import com.uc.core.AppSettings;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * The settings list of ActivitySetting: each row shows a setting and its value; a tap offers the
 * choices, the night brightness row its dialog, the download folder row opens the folder chooser
 * and the last row sends a file.
 */
public class SettingsView extends ListView implements AdapterView.OnItemClickListener {
    /**
     * Zero and negative numbers are never array resource ids, so one int column can tell real
     * choice lists apart from these special rows.
     */
    private static final int FOLDER = 0, FILE = -1, ENGINES = -2, BRIGHTNESS = -3;
    /** label, key, choices (an array resource, or FOLDER / FILE / ENGINES / BRIGHTNESS) */
    private static final Object[] ITEMS = {
            R.string.setting_night_mode, "uc_pref_night_mode", R.array.setting_switch,
            R.string.dialog_title_nightmode_brightness, "uc_pref_night_mode_brightness", BRIGHTNESS,
            R.string.setting_full_screen, "uc_full_screen", R.array.setting_switch,
            R.string.setting_picture_quality, "uc_pref_picture_quality", R.array.pref_picture_quality,
            R.string.setting_landscape, "uc_pref_auto_landscape_lock", R.array.pref_land_mode,
            R.string.setting_wifi_mode, "uc_pref_wifi_mode", R.array.setting_switch,
            R.string.setting_page_buttons, "uc_pref_page_up_down_location", R.array.setting_page_buttons,
            R.string.setting_search_engine, "uc_pref_search_engine", ENGINES,
            R.string.setting_download_path, "uc_pref_download_path", FOLDER,
            R.string.setting_download_background, "uc_pref_download_in_background", R.array.setting_switch,
            R.string.setting_ask_file_name, "uc_pref_download_ask_name", R.array.setting_switch,
            R.string.setting_ask_before_exit, "never_tips_exit", R.array.setting_switch,
            R.string.setting_send_file, null, FILE };
    /** The Wi-Fi mode was changed; the browser applies it when the screen closes. */
    public boolean logSwitchChanged;
    private final SettingManager settings = SettingManager.getInstance();
    private final BaseAdapter adapter = new BaseAdapter() {
        // Three ITEMS entries per row, so 39 entries give 13 rows.
        public int getCount() {
            return ITEMS.length / 3;
        }

        // The row's settings key, which is null for the send-file row.
        public Object getItem(int position) {
            return ITEMS[position * 3 + 1];
        }

        public long getItemId(int position) {
            return position;
        }

        // Reuses the recycled row when one is given. text1 shows the label resource and text2 the
        // value from valueText.
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(getContext(), android.R.layout.simple_list_item_2, null);
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText((Integer) ITEMS[position * 3]);
            ((TextView) view.findViewById(android.R.id.text2)).setText(valueText(position));
            return view;
        }
    };

    public SettingsView(Context context) {
        super(context);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /** The chosen download folder. */
    public void setPath(String path) {
        // Kept as a pending edit, like a dialog choice. The rows are redrawn so the folder row
        // shows the new path at once.
        settings.set("uc_pref_download_path", path);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the values from getSelectedIndex and getOffset, which put the same row back at the
     * same pixel distance from the top.
     */
    public void restorePosition(int index, int offset) {
        setSelectionFromTop(index, offset);
    }

    public int getSelectedIndex() {
        return getFirstVisiblePosition();
    }

    /**
     * The pixel top of the first visible row, negative when that row is partly scrolled off; 0 for
     * an empty list.
     */
    public int getOffset() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getTop();
    }

    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The send-file row has a null key but never reaches the dialog below, which is the only
        // place that parses the key.
        final String key = (String) ITEMS[position * 3 + 1];
        int choices = (Integer) ITEMS[position * 3 + 2];
        if (choices == BRIGHTNESS) {
            showBrightness((Activity) getContext());
            return;
        }
        // Both rows open the chooser. The request code tells the hosting activity's
        // onActivityResult which row answered.
        if (choices == FOLDER || choices == FILE) {
            Intent intent = new Intent(getContext(), ActivityChooseFile.class);
            intent.putExtra(ActivityChooseFile.CHOOSE_STATE_KEY, 1);
            // Only the folder row asks for directories, and it starts at the current download
            // path, pending edit included.
            if (choices == FOLDER) {
                intent.putExtra(ActivityChooseFile.FILE_TYPE_KEY, ActivityChooseFile.DIR_TYPE_VALUE);
                intent.putExtra(ActivityChooseFile.DEFAULT_FOLDER_KEY, settings.get(key));
            }
            ((Activity) getContext()).startActivityForResult(intent,
                    choices == FOLDER ? ActivitySetting.REQUEST_CHOOSE_FILE : ActivitySetting.REQUEST_SEND_FILE);
            return;
        }
        // The preselected item is the stored value read as a list index: "2" checks the third
        // choice.
        new UCAlertDialog.Builder(getContext()).setTitle((Integer) ITEMS[position * 3])
                .setSingleChoiceItems(choiceTexts(position), Integer.parseInt(settings.get(key)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Compared before set, while the old value is still in place. The
                                // flag stays true once set: switching Wi-Fi mode from 0 to 1 and
                                // back to 0 still leaves it true.
                                logSwitchChanged |= "uc_pref_wifi_mode".equals(key)
                                        && which != Integer.parseInt(settings.get(key));
                                settings.set(key, String.valueOf(which));
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /** A preference's dialog needs a PreferenceManager: the screen of a fragment held by the activity. */
    private static void showBrightness(Activity activity) {
        // Reuses the fragment added on an earlier tap, so repeated taps don't add more fragments.
        PreferenceFragment holder = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("brightness");
        if (holder == null) {
            holder = new PreferenceHolder();
            // commitNow attaches the fragment before returning, so its PreferenceManager is ready
            // on the next line.
            activity.getFragmentManager().beginTransaction().add(holder, "brightness").commitNow();
        }
        PreferenceScreen screen = holder.getPreferenceManager().createPreferenceScreen(activity);
        PrefNightModeBrightness brightness = new PrefNightModeBrightness(activity, null);
        brightness.setDialogTitle(R.string.dialog_title_nightmode_brightness);
        screen.addPreference(brightness);
        // Clicks position 0, the only preference, the way a tap in a preference list would.
        screen.onItemClick(null, null, 0, 0);
    }

    /**
     * Public and static so the framework can recreate it after a configuration change.
     */
    public static class PreferenceHolder extends PreferenceFragment {
    }

    private String[] choiceTexts(int position) {
        int choices = (Integer) ITEMS[position * 3 + 2];
        // Array rows read the string-array resource. The engine row lists the engines' titles in
        // their stored order, so a chosen index is a position in that list.
        if (choices != ENGINES) {
            return getResources().getStringArray(choices);
        }
        Vector<BookmarkEntry> engines = AppSettings.getInstance().getSearchEngineManager().getEngines();
        String[] names = new String[engines.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = engines.get(i).title;
        }
        return names;
    }

    private String valueText(int position) {
        String key = (String) ITEMS[position * 3 + 1];
        int choices = (Integer) ITEMS[position * 3 + 2];
        // Rows without choices show the raw stored text, such as the folder path or the brightness
        // number; the send-file row has no key and shows nothing.
        if (choices == FOLDER || choices == FILE || choices == BRIGHTNESS) {
            return key == null ? "" : settings.get(key);
        }
        String[] texts = choiceTexts(position);
        int value = Integer.parseInt(settings.get(key));
        // An index outside the list shows the stored text itself: engine "5" with three engines
        // shows "5".
        return value >= 0 && value < texts.length ? texts[value] : settings.get(key);
    }
}
