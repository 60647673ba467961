/*
 * Preference dialog with a seek bar that sets the night-mode screen brightness. The stored
 * brightness is the bar's progress plus BRIGHTNESS_OFFSET, saved as a string under
 * uc_pref_night_mode_brightness. For example, a stored "60" opens the bar at 35, and OK at
 * progress 50 saves "75". Moving the bar previews the brightness on the activity at once, and
 * closing the dialog restores or resets it.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.uc.core.AppSettings;

public class PrefNightModeBrightness extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Brightness loaded when the dialog opens. With nothing stored it stays 25, which puts the bar
	 * at 0, and afterwards only OK changes it.
	 */
	int brightnessValue = 25;
	SeekBar brightnessBar;
	
	public static final int BRIGHTNESS_OFFSET = 25;
	
	public PrefNightModeBrightness(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(com.browser.R.layout.pref_seekbar);
		setPositiveButtonText(com.browser.R.string.dlg_button_ok);
        setNegativeButtonText(com.browser.R.string.dlg_button_cancle);		
	}
	
	/**
	 * A stored value that is not an integer makes Integer.parseInt throw. The loaded brightness is
	 * applied straight away so that the preview starts from it.
	 */
	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();
        brightnessBar = (SeekBar)view.findViewById(com.browser.R.id.seekbar);
        brightnessBar.setOnSeekBarChangeListener(this);
        String valueStr = AppSettings.getInstance().getPreferences()
			.getValue("uc_pref_night_mode_brightness");
		if (valueStr != null) {
			brightnessValue = Integer.parseInt(valueStr);
		}
		brightnessBar.setProgress(brightnessValue - BRIGHTNESS_OFFSET);
		ActivityBrowser.setScreenBrightness((Activity) getContext(), brightnessValue);
		return view;
	}

	/**
	 * Outside night mode, the brightness is reset with -1 whichever button closed the dialog. On
	 * cancel in night mode, the value loaded at opening is applied again, which undoes the
	 * preview. On OK, the bar's value is saved.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!ActivityBrowser.isNightMode()) {
			ActivityBrowser.setScreenBrightness((Activity) getContext(), -1);
		}
        if (!positiveResult) {
        	if (ActivityBrowser.isNightMode()) {
				// Restore screen brightness
        		ActivityBrowser.setScreenBrightness((Activity) getContext(), brightnessValue);
        	} 
        } else {
            brightnessValue = brightnessBar.getProgress() + BRIGHTNESS_OFFSET;
    		AppSettings.getInstance().getPreferences().setValue(
					"uc_pref_night_mode_brightness", "" + brightnessValue);
        }
	}

	/**
	 * Previews each bar move on the activity, whether or not the user made it. The context must be
	 * an Activity.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		ActivityBrowser.setScreenBrightness((Activity) getContext(), progress + BRIGHTNESS_OFFSET);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	
}
