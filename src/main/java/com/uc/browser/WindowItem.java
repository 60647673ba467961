/*
 * Plain data holder for a window's title, url, icon and thumbnail.
 */
package com.uc.browser;

import android.graphics.Bitmap;

public class WindowItem {
	public String title;
	public String url;
	public Bitmap icon;
	public Bitmap thumbnail;
}
