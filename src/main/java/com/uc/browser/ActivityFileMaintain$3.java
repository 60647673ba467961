/*
 * Confirm handler for the plugin-install prompt: passes the file's absolute path, captured when
 * the prompt was built, to PluginInstaller.install with the activity as context.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.plugin.PluginInstaller;

class ActivityFileMaintain$3 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;
	final String pluginPath;

	ActivityFileMaintain$3(ActivityFileMaintain owner,
			String pluginPath) {
		super();
		this.owner = owner;
		this.pluginPath = pluginPath;
	}

	public void onClick(DialogInterface dialog, int i) {
		PluginInstaller.install(owner, pluginPath);
	}
}
