/*
 * Context-menu dismiss callback: when the owner's popup menu closes, it clears the long-pressed
 * item's highlight.
 */
package com.uc.browser;

import com.uc.menu.MenuDismissListener;

class ActivityFileMaintain$1 implements MenuDismissListener {
	final ActivityFileMaintain owner;

	ActivityFileMaintain$1(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.clearSelectedView();
	}
}
