/*
 * Shows a dialog listing share targets straight away. Each row is the platform's one-line list
 * item, with the target's label and a square icon at its left; the app's own package is shown with
 * its application label and icon. The list is measured against the screen width and the dialog's
 * maximum content height before it is given to the dialog builder. A tap first dismisses the
 * dialog, then passes the same arguments to the caller's listener, whose position indexes targets.
 */
package lib.ui.chooser;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.R;
import com.uc.browser.UCAlertDialog;
import com.uc.theme.ThemeManager;

import java.util.List;

/**
 * Dialog listing share targets by icon and name. The list's adapter holds the ResolveInfo items;
 * a tap closes the dialog and goes to the given listener.
 */
public final class ShareChooser {
    public static void show(final Activity activity, String title, List<ResolveInfo> targets,
            final AdapterView.OnItemClickListener listener) {
        final PackageManager pm = activity.getPackageManager();
        // This is 40 dp in pixels; e.g. density 2 gives 80, and the text gap set below is a
        // quarter of it, 20.
        final int iconSize = (int) (40 * activity.getResources().getDisplayMetrics().density);
        ListView list = new ListView(activity);
        // The row view is reused when one is passed in, so only the text, colour and icon are set
        // each time.
        list.setAdapter(new ArrayAdapter<ResolveInfo>(activity, android.R.layout.simple_list_item_1, targets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The browser's own entry has no activity name, so the row is not made from its text.
                TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                        .inflate(android.R.layout.simple_list_item_1, parent, false));
                ResolveInfo info = getItem(position);
                CharSequence label;
                Drawable icon;
                // The browser's own entry carries only its package name.
                if (activity.getPackageName().equals(info.activityInfo.packageName)) {
                    ApplicationInfo app = activity.getApplicationInfo();
                    label = app.loadLabel(pm);
                    icon = app.loadIcon(pm);
                } else {
                    label = info.loadLabel(pm);
                    icon = info.loadIcon(pm);
                }
                view.setText(label);
                view.setTextColor(ThemeManager.getInstance().getColor(78));
                // setCompoundDrawables draws a drawable at the bounds it already has, so without
                // this line the icon would have no size.
                icon.setBounds(0, 0, iconSize, iconSize);
                view.setCompoundDrawables(icon, null, null, null);
                view.setCompoundDrawablePadding(iconSize / 4);
                return view;
            }
        });
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        builder.setTitle(title);
        // The dialog sizes a list by its measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                (int) activity.getResources().getDimension(R.dimen.dialog_content_max_height), View.MeasureSpec.AT_MOST));
        builder.setView(list);
        // The dialog is built before the click listener so the listener can capture it and close
        // it.
        final UCAlertDialog dialog = builder.create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chooser is gone before the caller's listener runs.
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.show();
    }
}
