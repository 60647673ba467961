package com.uc.browser;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

/**
 * Share target picker. The browser's own package shares internally; other apps are reached through
 * ActivityShield.
 */
class ModelBrowser$54
	implements android.widget.AdapterView.OnItemClickListener
{

	ModelBrowser$54(final ModelBrowser browser,final Object shareExtra,final Intent shareIntent)
	{
		this.browser = browser;
		this.shareExtra = shareExtra;
		this.shareIntent = shareIntent;
	}
	

	/**
	 * Callback method to be invoked when an item in this AdapterView has
	 * been clicked.
	 * <p>
	 * Implementers can call getItemAtPosition(position) if they need
	 * to access the data associated with the selected item.
	 *
	 * @param parent   The AdapterView where the click happened.
	 * @param view     The view within the AdapterView that was clicked (this
	 *                 will be a view provided by the adapter)
	 * @param position The position of the view in the adapter.
	 * @param id       The row id of the item that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter must hold ResolveInfo items.
		String packageName = ((ResolveInfo) parent.getAdapter().getItem(
				position)).activityInfo.packageName;
		String className = ((ResolveInfo) parent.getAdapter()
				.getItem(position)).activityInfo.name;
		if (packageName.equals(browser.activity.getPackageName())) {
			// shareExtra must be a String array of at least three entries. Entry 1 is the text and
			// entry 2 is passed to shareUrl.
			String content = ((String[]) shareExtra)[1];
			
			// For an internal share, the tagged portal link is cut down to its tag alone; the rest
			// of the text stays.
			if (null != content
					&& content.contains("#XB\u6d4f\u89c8\u5668\u7701\u6d41\u91cf# http://wap.portal.example/")) {
				content = content.replace(
						(CharSequence) "#XB\u6d4f\u89c8\u5668\u7701\u6d41\u91cf# http://wap.portal.example/",
						(CharSequence) "#XB\u6d4f\u89c8\u5668\u7701\u6d41\u91cf#");
			}
			
			browser.shareUrl(content, ((String[]) shareExtra)[2]);
			
		} else {
			// Passes the target package and, when known, the activity. Type, text and stream are
			// copied from the original share intent.
			Intent intent = new Intent(browser.activity,
					com.uc.browser.ActivityShield.class);
			intent.putExtra("shield_action", "android.intent.action.SEND");
			intent.putExtra("extra_package", packageName);
			if (className != null) {
				intent.putExtra("extra_activity", className);
			}
			intent.setType(shareIntent.getType());
			intent.putExtra("android.intent.extra.TEXT", shareIntent
					.getStringExtra("android.intent.extra.TEXT"));
			intent.putExtra("android.intent.extra.STREAM", (Parcelable) shareIntent
					.getParcelableExtra("android.intent.extra.STREAM"));
			browser.activity.startActivity(intent);
		}
	}
	
	final ModelBrowser browser;
	final Object shareExtra ;
	final Intent shareIntent;
}
