/*
 * Hosts a Flash plugin view beneath a control bar with a single Back item. onCreate builds the
 * bar, then fills parallel key and value vectors with src, width and height, and creates the
 * plugin through PluginManager with the Flash MIME type. Any cookie extra is set as a plugin
 * property. The Back item and the plugin's close callback both finish the activity. onStart and
 * onStop register and clear this activity with PluginManager.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.browser.R;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;
import com.uc.widget.ControlBarButton;
import com.uc.theme.ThemeManager;
import com.uc.plugin.Plugin;
import com.uc.plugin.PluginListener;
import com.uc.plugin.PluginManager;
import com.uc.plugin.PluginView;

import java.util.Vector;

public class ActivityFlash extends Activity implements BarItemListener,PluginListener {

	public static final String SRC = "src";
	public static final String COOKIE = "cookie";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	
	private BarLayout m_controlBar;
	private ControlBarButton m_backButton;
	private FlashWrapperView m_FlashView;
	private PluginView m_plugin;
		
	private void initControlBar() {
		m_controlBar = (BarLayout)findViewById(R.id.controlbar);
		ThemeManager theme = ThemeManager.getInstance();
		int itemWidth = theme.getDimen(R.dimen.controlbar_item_width_2);
		int barHeight =  theme.getDimen(R.dimen.controlbar_height);
		int fontSize = theme.getDimen(R.dimen.controlbar_text_size);
		int paddingTop = theme.getDimen(R.dimen.controlbar_item_paddingTop);
		// Each item is sized to the themed item width and bar height before any item is added.
		m_controlBar.itemLayout.setItemSize(itemWidth, barHeight);
		m_controlBar.itemLayout.setLayoutType((byte) 1);
		
		Resources res = getResources();
		int resId = R.string.controlbar_back;
		// onBarItemClick matches R.string.controlbar_back, the same id passed here.
		ControlBarButton item = new ControlBarButton(resId, 0, 0);
		item.setIcons(0,0);
		item.setTextSize(fontSize);
		item.setText(res.getString(resId));
		item.setPadding(0, paddingTop, 0, 4);
		item.setShowText(true);
		m_controlBar.addItem(item);
		m_backButton = item;
		m_controlBar.layoutItems();
		m_controlBar.setItemListener(this);

	}

	@Override
	public void onPluginClosed(String url) {
		finish();
	}
	
	@Override
	public void onBarItemClick(BarItem item, int action) {
		switch (action) {
		// The action here is the id given to the ControlBarButton in initControlBar.
		case (R.string.controlbar_back):
			finish();
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// Only request 86 with RESULT_OK closes the activity.
		if (request == 86) {
			if (result == Activity.RESULT_OK)
				finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityBrowser.setupWindow(this);
		setContentView(R.layout.flash_window);
		initControlBar();
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		m_FlashView = (FlashWrapperView)findViewById(R.id.flash);
		// The two vectors are parallel: each key pairs with the value at the same index.
		Vector attrkey = new Vector();
		Vector attrvalue = new Vector();
		String cookie = null;
		// With no extras, both vectors stay empty and the plugin is created with no attributes or
		// cookie.
		if(b!=null) {
			attrkey.add(ActivityFlash.SRC);
			attrvalue.add(b.getString(ActivityFlash.SRC));
			
			attrkey.add(ActivityFlash.WIDTH);
			// getDimension returns float pixels, and the cast truncates. For example, 320.7
			// becomes "320".
			attrvalue.add("" + (int)getResources().getDimension(R.dimen.flashview_width));
			
			attrkey.add(ActivityFlash.HEIGHT);
			attrvalue.add("" + (int)getResources().getDimension(R.dimen.flashview_height));
			
			cookie = b.getString(ActivityFlash.COOKIE);
		}
		
		Plugin obj = PluginManager.createPlugin("application/x-shockwave-flash", attrkey, attrvalue, this);
		obj.setPluginListener(this);
		if(cookie!=null) {
			obj.setProperty("COOKIE",cookie,null);
		}
		m_plugin = obj.getPluginView();
		m_FlashView.addView(m_plugin);
		// The wrapper hands focus on to the plugin view, so keys reach the plugin.
		m_FlashView.setFocusView(m_plugin);
		m_FlashView.requestFocus();
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (ModelBrowser.getInstance() != null) {
				ModelBrowser.getInstance().sendMessage(
						146, this);
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each window focus gain moves focus back to the Flash wrapper.
		if (hasFocus) {
			m_FlashView.requestFocus();
		}
	}
	
	protected void onStart() {
		// Registered before super.onStart and cleared in onStop, so PluginManager holds this
		// activity only while it is started.
		PluginManager.setActivity(this);
		super.onStart();
	}

	protected void onStop() {
		PluginManager.setActivity(null);
		super.onStop();
	}	 
	
}
