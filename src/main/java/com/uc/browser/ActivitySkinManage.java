/*
 * Shows the skin names from SkinManager as a single-choice list with the stored skin index
 * checked. A click stores the index in the settings, applies the skin unless night mode is on, and
 * closes the screen. A list row and the stored index both refer to the same position in
 * getSkinList.
 */
package com.uc.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.uc.core.AppSettings;
import com.uc.theme.Skin;
import com.uc.theme.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the skins; picking one applies it and keeps it as the browser's skin. In night mode the
 * choice is only kept, for the next switch to day.
 */
public class ActivitySkinManage extends Activity implements AdapterView.OnItemClickListener {

    private SkinManager skins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow sets no content, so requestWindowFeature can still follow it; both must come
        // before setContentView.
        ActivityBrowser.setupWindow(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        skins = new SkinManager(this);
        List list = skins.getSkinList();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            names.add(((Skin) list.get(i)).getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stored index must parse as a number, and an index outside 0 to size - 1 leaves no
        // row checked.
        int current = Integer.parseInt(AppSettings.getInstance().getValue("uc_pref_skin_index"));
        if (current >= 0 && current < names.size()) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is stored in both modes, so a later switch from night to day can apply it.
        AppSettings.getInstance().setValue("uc_pref_skin_index", String.valueOf(position));
        if (!ActivityBrowser.isNightMode()) {
            skins.applySkinByIndex(position);
        }
        finish();
    }
}
