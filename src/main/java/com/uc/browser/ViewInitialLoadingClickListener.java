/*
 * Routes clicks by view id. Cancel sets the activity's pending state, calls the controller's
 * cancel(4), and finishes with RESULT_CANCELED. Main page finishes with RESULT_OK, and back
 * finishes with RESULT_CANCELED.
 */
package com.uc.browser;

import android.app.Activity;
import android.view.View;

import com.browser.R;
import com.uc.core.AppSettings;

class ViewInitialLoadingClickListener implements View.OnClickListener {
	final ViewInitialLoading owner;
	
	ViewInitialLoadingClickListener(ViewInitialLoading viewInitialLoading) {
		owner = viewInitialLoading;
	}

	@Override
	public void onClick(View v) {
		// Any other id is ignored.
		switch (v.getId()) {
			case R.id.fresh_cancel :
				owner.activity
						.setState(ActivityInitial.STATE_PENDING);

				AppSettings.getInstance().getController()
						.cancel(4);

				owner.activity.setResult(Activity.RESULT_CANCELED);
				owner.activity.finish();
				break;

			case R.id.goto_mainpage :
				owner.activity.setResult(Activity.RESULT_OK);
				owner.activity.finish();
				break;

			case R.id.fresh_back :
				owner.activity.setResult(Activity.RESULT_CANCELED);
				owner.activity.finish();
				break;
		}
	}
}
