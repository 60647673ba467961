/*
 * Builds a themed two-button confirmation dialog in code, from intent extras, for a downloaded
 * file. OK either opens the file or, for safe states 2, 3 and 4, sends message 147 to the
 * ModelBrowser handler. Opening takes one of three routes: an .apk goes to the package installer,
 * a .uct goes to FileTypes.openUctFile under the download-path preference, and any other file goes
 * to FileTypes.openFile with a MIME type taken from its name. Each button's view id is its label's
 * string id, which is how onClick tells them apart. OK, Cancel, any other click and Back all
 * finish the activity.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.file.FileTypes;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.theme.ThemeManager;

public class ActivityDownloadDialog extends Activity implements View.OnClickListener {

    /**
     * Every one of these is null by default. onCreate sets each one only when the matching extra
     * is non-null, so a missing extra leaves it null.
     */
    String title, message, name, filePath = null;

    /**
     * Stays -1 when no safestatus extra arrives. Since -1 is not 2, 3 or 4, OK then takes the
     * open-file branch.
     */
    int safeStatus = -1;

    /**
     * Back clears the title and message and finishes on both its down and up events. The event is
     * still passed to super, and super's result is returned.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            title = null;
            message = null;
            finish();
            break;
        default:
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only request 86 with RESULT_OK closes the dialog. Any other request or result is
        // ignored.
        if (request == 86) {
            if (result == Activity.RESULT_OK)
                finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.string.ok:
            // safe states 2, 3 and 4 are handed to the browser instead of opening the file
            if (safeStatus != 4 && safeStatus != 3 && safeStatus != 2) {
                // Lowercasing first makes the test case-insensitive. For example, "Game.APK"
                // becomes "game.apk", which ends with ".apk".
                if (name != null && name.toLowerCase().endsWith(".apk")) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(
                            Uri.parse("file://" + filePath + name),
                            "application/vnd.android.package-archive");
                    // A failure to launch the installer is told in a toast. The dialog still
                    // finishes below.
                    try {
                        startActivity(install);
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.file_opera_failed, Toast.LENGTH_SHORT).show();
                    }
                } else if (name != null && name.toLowerCase().endsWith(".uct")) {
                    if (ModelBrowser.getInstance() != null) {
                        // .uct files are found under the stored download-path preference, not
                        // under filePath, and dir + name is joined with no separator added.
                        String dir = AppSettings.getInstance().getPreferences()
                                .getValue("uc_pref_download_path");
                        // While the browser's activity is finishing, the browser's context is used
                        // instead. If that context is null, nothing is opened.
                        if (!(ModelBrowser.getInstance().getActivity().isFinishing())) {
                            FileTypes.openUctFile(ModelBrowser.getInstance().getActivity(),
                                    dir + name);
                        } else {
                            if (ModelBrowser.getInstance().getContext() != null) {
                                FileTypes.openUctFile(ModelBrowser.getInstance().getContext(), dir
                                        + name);
                            }
                        }
                    }
                } else {
                    // Files of any other type open from filePath + name, with the MIME type
                    // FileTypes derives from the name.
                    FileTypes.openFile(ModelBrowser.getInstance().getActivity(),
                            filePath + name, FileTypes.getMimeType(name));
                }
            } else if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().sendMessageToHandler(147);
            }
            // This runs after both the open branch and the handler branch, so OK always closes the
            // dialog.
            finish();
            break;
        case R.string.cancel:
            title = null;
            message = null;
            finish();
            break;
        default:
            // Clicks from any other view also close the dialog, without clearing the fields.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before any view is built, because the title and message views below
        // show these fields.
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.getStringExtra("title") != null)
                title = intent.getStringExtra("title");
            if (intent.getStringExtra("message") != null)
                message = intent.getStringExtra("message");
            if (intent.getStringExtra("fileName") != null)
                name = intent.getStringExtra("fileName");
            if (intent.getStringExtra("filePath") != null)
                filePath = intent.getStringExtra("filePath");
            // The status arrives as a string extra and is parsed to an int here.
            if (intent.getStringExtra("safestatus") != null)
                safeStatus = Integer.parseInt(intent
                        .getStringExtra("safestatus"));
        }
        ThemeManager theme = ThemeManager.getInstance();
        // 内容
        RelativeLayout root = new RelativeLayout(this);
        // When width is greater than height, the landscape padding dimens are used. A square
        // display gets the portrait ones.
        if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager()
                .getDefaultDisplay().getHeight()) {
            root.setPadding(theme.getDimen(R.dimen.dialog_frame_padding_left_land),
                    theme.getDimen(R.dimen.dialog_frame_padding_top_land), theme
                            .getDimen(R.dimen.dialog_frame_padding_right_land), theme
                            .getDimen(R.dimen.dialog_frame_padding_bottom_land));
        } else {
            root.setPadding(theme.getDimen(R.dimen.dialog_frame_padding_left), theme
                    .getDimen(R.dimen.dialog_frame_padding_top), theme
                    .getDimen(R.dimen.dialog_frame_padding_right), theme
                    .getDimen(R.dimen.dialog_frame_padding_bottom));
        }

        // dialog content
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundDrawable(theme
                .getDrawable(10055));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        root.addView(content, lp);
        content.setPadding(theme.getDimen(R.dimen.dialog_padding_left), theme
                .getDimen(R.dimen.dialog_padding_top), theme
                .getDimen(R.dimen.dialog_padding_right), theme
                .getDimen(R.dimen.dialog_padding_bottom));

        // 标题
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(ThemeManager.getInstance().getColor(7));
        titleView.setTextSize(21);
        titleView.setCompoundDrawablePadding(3);
        // Puts a themed icon to the left of the title text, 3 px from it.
        titleView
                .setCompoundDrawablesWithIntrinsicBounds(theme
                        .getDrawable(10079),
                        null, null, null);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        content.addView(titleView, titleLp);

        // 分割线
        UCAlertDialog.MyImageView divider = new UCAlertDialog.MyImageView(this);
        divider.setBackgroundDrawable(theme
                .getDrawable(10057));
        // The divider is full width and 2 px tall, with a 5 px gap above it.
        LinearLayout.LayoutParams divider_lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 2);
        divider_lp.setMargins(0, 5, 0, 0);
        content.addView(divider, divider_lp);

        // 消息
        TextView messageView = new TextView(this);
        messageView.setText(message);
        messageView.setTextColor(ThemeManager.getInstance().getColor(7));
        messageView.setTextSize(18);
        LinearLayout.LayoutParams mesLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mesLayoutParams.setMargins(0, theme.getDimen(R.dimen.dialog_layout_margin),
                0, 0);
        messageView.setPadding(10, 0, 10, 0);
        content.addView(messageView, mesLayoutParams);

        // Button
        LinearLayout btn = new LinearLayout(this);
        btn.setOrientation(LinearLayout.HORIZONTAL);
        btn.setGravity(Gravity.CENTER);
        int btnHeight = theme.getDimen(R.dimen.dialog_button_height);
        int btnWidth = theme.getDimen(R.dimen.dialog_button_width);
        int margin = theme.getDimen(R.dimen.dialog_button_margin);

        {
            UCButton ok = new UCButton(this);
            ok.setId(R.string.ok);
            ok.setText(R.string.ok);
            ok.setOnClickListener(this);
            // Both buttons have weight 1 and the same margins, so they share the row equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    btnWidth, btnHeight, 1f);
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
            btn.addView(ok, layoutParams);
        }

        {
            UCButton cancel = new UCButton(this);
            cancel.setId(R.string.cancel);
            cancel.setText(R.string.cancel);
            cancel.setOnClickListener(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    btnWidth, btnHeight, 1f);
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
            btn.addView(cancel, layoutParams);
        }
        // The button row wraps its content and is centred under the message.
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLayoutParams.setMargins(0, theme.getDimen(R.dimen.dialog_layout_margin),
                0, 0);
        btnLayoutParams.gravity = Gravity.CENTER;
        content.addView(btn, btnLayoutParams);

        // The root is set as content only after the whole view tree has been built.
        setContentView(root);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The Search key hides the soft keyboard, passes this activity to ModelBrowser with
        // message 146, and consumes the event. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().sendMessage(
                        146, this);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

}
