// Stand-in: the Flash player is a host program that is not part of this project.
package com.uc.plugin;

/**
 * Told when the plugin closes itself.
 */
public interface PluginListener {
    /**
     * url is the plugin's source attribute, or null if none was set.
     */
    void onPluginClosed(String url);
}
