// Stand-in for a plugin instance of the Flash player, a host program that is not part of this
// project: it keeps the movie's attributes and shows them in a PluginView.
package com.uc.plugin;

import android.content.Context;
import android.os.Bundle;

import com.uc.browser.ActivityFlash;
import com.uc.browser.ModelBrowser;

import java.util.HashMap;
import java.util.Vector;

/**
 * Holds a movie's attributes by name. Its view draws the source attribute and calls close on Back,
 * and close hands that source to the listener.
 */
public class Plugin {

    private final Context context;
    private final HashMap<String, String> attributes = new HashMap<String, String>();
    private PluginListener listener;
    private PluginView view;

    /** keys and values are parallel: keys[i] names values[i]. */
    Plugin(Context context, Vector keys, Vector values) {
        this.context = context;
        // Null keys give an empty map. The loop stops at the shorter vector, and a repeated key
        // keeps its later value.
        if (keys != null) {
            for (int i = 0; i < keys.size() && i < values.size(); i++) {
                attributes.put((String) keys.get(i), (String) values.get(i));
            }
        }
    }

    public void setPluginListener(PluginListener listener) {
        this.listener = listener;
    }

    /**
     * extra is ignored. The value replaces any earlier one, and a new source shows at the view's
     * next draw.
     */
    public void setProperty(String name, String value, Object extra) {
        attributes.put(name, value);
    }

    String getSource() {
        return attributes.get(ActivityFlash.SRC);
    }

    /**
     * Built on the first call and reused afterwards, so every caller shares one view.
     */
    public PluginView getPluginView() {
        if (view == null) {
            view = new PluginView(context, this);
        }
        return view;
    }

    /** Plays the file or URL in the browser's Flash screen. */
    public void open(String url) {
        // Does nothing for a null URL or when there is no browser model. Only the URL is passed
        // on, not the other attributes.
        if (url != null && ModelBrowser.getInstance() != null) {
            Bundle movie = new Bundle();
            movie.putString(ActivityFlash.SRC, url);
            ModelBrowser.getInstance().startFlashActivity(movie);
        }
    }

    void close() {
        // Without a listener, closing has no effect.
        if (listener != null) {
            listener.onPluginClosed(getSource());
        }
    }
}
