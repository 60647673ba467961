/*
 * A debug screen for editing an IP-set index, four address strings and a scroll timer. On creation
 * it reads the values saved in the default shared preferences, falling back to AppSettings'
 * current values. It pushes them into AppSettings at once through applySettings and then fills the
 * fields. Submitting reads the fields back, applies and saves them, sets WebViewJUC.scrollTimer
 * and closes the screen.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.browser.R;
import com.uc.core.AppSettings;

public class ActivityDebug extends Activity implements View.OnClickListener {

	/**
	 * Preference keys that onClick writes and onCreate reads back, so the two methods must use the
	 * same set.
	 */
	public static final String IP_SET_KEY = "debug_ip_set";
	public static final String NEMO_ADD_KEY = "debug_nemo_add";
	public static final String DISPATCH_ADD_KEY = "debug_dispatch_add";
	public static final String STAT_ADD_KEY = "debug_stat_add";
	public static final String STAT_ADD1_KEY = "debug_stat_add1";

	Spinner ipSpinner;
	EditText nemoAddInput;
	EditText dispatchAddInput;
	EditText statAddInput;
	EditText statAddInput1;
	View submitButton;
	EditText scrollTimerInput;

	/**
	 * Applies the debug settings right away.
	 */
	public void applySettings(int ipSet, String nemoAdd, String dispatchAdd,
			String statAdd, String statAdd1) {
		// All five values go to AppSettings in one call; onCreate uses it for loaded values and
		// onClick for edited ones.
		AppSettings.getInstance().setDebugAddresses(ipSet, nemoAdd, dispatchAdd,
				statAdd, statAdd1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The spinner position itself is saved as the IP set, so reordering the labels in onCreate
		// changes what each entry stores.
		int ipSet = ipSpinner.getSelectedItemPosition();
		String nemoAdd = nemoAddInput.getText().toString();
		String dispatchAdd = dispatchAddInput.getText().toString();
		String statAdd = statAddInput.getText().toString();
		String statAdd1 = statAddInput1.getText().toString();
		/**
		 * Real time I apply the settings
		 */
		applySettings(ipSet, nemoAdd, dispatchAdd, statAdd, statAdd1);

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putInt(IP_SET_KEY, ipSet);
		editor.putString(NEMO_ADD_KEY, nemoAdd);
		editor.putString(DISPATCH_ADD_KEY, dispatchAdd);
		editor.putString(STAT_ADD_KEY, statAdd);
		editor.putString(STAT_ADD1_KEY, statAdd1);
		// commit writes synchronously, so the values are on disk before finish closes the screen.
		editor.commit();

		//++for cbdata
		int scrollTimer = 0;
		// Any parse failure, such as an empty field or "abc", falls back to 750; a string like
		// "-5" parses and is kept.
		try {
			String strTimer = scrollTimerInput.getText().toString();
			scrollTimer = Integer.parseInt(strTimer);
		} catch (Exception e) {
			scrollTimer = 750;
		}
		WebViewJUC.scrollTimer = scrollTimer;
		//--for cbdata
				
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.debug_setting);

		submitButton = findViewById(R.id.debug_submit);
		ipSpinner = (Spinner) findViewById(R.id.test_ip);
		nemoAddInput = (EditText) findViewById(R.id.zjj_add);
		dispatchAddInput = (EditText) findViewById(R.id.dpc_add);
		statAddInput = (EditText) findViewById(R.id.upl_add0);
		statAddInput1 = (EditText) findViewById(R.id.upl_add1);
		//++for cbdata
		scrollTimerInput = (EditText) findViewById(R.id.scrollTimer);
		//--for cbdata
		submitButton.setOnClickListener(this);

		// Eight labels, one for each spinner index from 0 to 7.
		String[] debugSettings = { "不使用", "dispatcher", "中间件",
				"中间件+dispatcher", "统计", "统计+dispatcher", "统计+中间件",
				"统计+中间件+dispatcher" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.bookmark_dialog_spinneritem,
				debugSettings);

		ipSpinner.setAdapter(adapter);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored int is narrowed to a byte; indices 0 to 7 pass through the cast unchanged.
		byte ipSet = (byte) prefs.getInt(IP_SET_KEY, AppSettings.getInstance().getDebugIpSet());
		String nemoAdd = prefs.getString(NEMO_ADD_KEY, AppSettings.getInstance().getNemoAddress());
		String dispatchAdd = prefs.getString(DISPATCH_ADD_KEY, AppSettings.getInstance().getDispatchAddress());
		String statAdd = prefs.getString(STAT_ADD_KEY, AppSettings.getInstance().getStatAddress(0));
		String statAdd1 = prefs.getString(STAT_ADD1_KEY, AppSettings.getInstance().getStatAddress(1));
		// The scroll timer is not kept in preferences; the field shows the static value currently
		// in use.
		int scrollTimer = WebViewJUC.scrollTimer;

		/**
		 * Inject the values to global
		 */
		applySettings(ipSet, nemoAdd, dispatchAdd, statAdd, statAdd1);


		ipSpinner.setSelection(ipSet);
		nemoAddInput.setText(nemoAdd);
		dispatchAddInput.setText(dispatchAdd);

		statAddInput.setText(statAdd);
		statAddInput1.setText(statAdd1);
		
		//++ for cbdata
		scrollTimerInput.setText(String.valueOf(scrollTimer));
		//--for cbdata
	}
}
