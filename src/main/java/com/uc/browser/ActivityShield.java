/*
 * Forwards a share request to another app and closes without showing anything. An extra naming the
 * messaging package turns the request into an smsto: send that carries the text as sms_body. Any
 * other request is rebuilt for the named package and activity, keeping the original type, text and
 * stream. The rebuilt request is started only when no component is set or the target activity is
 * exported, and any failure to start is ignored.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

public class ActivityShield extends Activity {
    public static final String EXTRA_SHIELD_ACTION = "shield_action";
    public static final String EXTRA_PACKAGE = "extra_package";
    public static final String EXTRA_ACTIVITY = "extra_activity";

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Intent newIntent = null;
        if ("com.android.mms".equals(intent.getStringExtra(EXTRA_PACKAGE)))
        {
            // send sms
            Uri smsToUri = Uri.parse("smsto:");
            newIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            String body = intent.getStringExtra(Intent.EXTRA_TEXT);
            // A missing text becomes an empty body.
            newIntent.putExtra("sms_body", body != null ? body : "");
        }
        else
        {
            newIntent = new Intent(intent.getStringExtra(EXTRA_SHIELD_ACTION));
            newIntent.setComponent(new ComponentName(intent
                    .getStringExtra(EXTRA_PACKAGE), intent
                    .getStringExtra(ActivityShield.EXTRA_ACTIVITY)));
            newIntent.setType(intent.getType());
            newIntent.putExtra(Intent.EXTRA_TEXT, intent
                    .getStringExtra(Intent.EXTRA_TEXT));
            newIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) intent
                    .getParcelableExtra(Intent.EXTRA_STREAM));
        }

        try {
            ComponentName component = newIntent.getComponent();
            // The SMS request has no component, so it starts directly. A named component starts
            // only when the package manager reports it exported.
            if (component == null || isExported(component)) {
                startActivity(newIntent);
            }
        } catch (Exception ex) {
        }
        // finish runs whether or not anything was started.
        finish();
    }

    private boolean isExported(ComponentName component) {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
            // An unknown component counts as not exported.
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
