// Stand-in for the plugin host of the Flash player, a host program that is not part of this
// project.
package com.uc.plugin;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Vector;

public class PluginManager {

    /**
     * One plugin per name, shared by every caller; the map stays empty until init runs.
     */
    private static final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

    /** Registers the plugins the browser offers: only the Flash player. */
    public static void init() {
        // Calling init again drops the earlier plugins and registers a fresh one that has no
        // Context.
        plugins.clear();
        plugins.put("flash", new Plugin(null, null, null));
    }

    /** The screen in front; the player needs none, as it starts its screen through the browser. */
    public static void setActivity(Activity a) {
    }

    /**
     * Returns null for an unknown name.
     */
    public static Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * mimeType is ignored and the result is not registered, so each call returns a separate Plugin
     * built from the parallel key and value vectors.
     */
    public static Plugin createPlugin(String mimeType, Vector keys, Vector values, Context context) {
        return new Plugin(context, keys, values);
    }
}
