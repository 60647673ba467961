/*
 * Checked-state listener with an empty body: toggling the compound button it is attached to
 * triggers nothing here.
 */
package com.uc.browser;

import android.widget.CompoundButton;

class ModelBrowser$61
	implements
		android.widget.CompoundButton.OnCheckedChangeListener
{

	ModelBrowser$61(final ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	}

	final ModelBrowser browser;
}
