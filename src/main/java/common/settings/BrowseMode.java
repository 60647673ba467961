/*
 * Stands in for the page engine's browse mode (the layout mode the engine rendered pages in).
 * Pages are laid out by the WebView, so no engine mode is in use.
 */
package common.settings;

public class BrowseMode {

    /**
     * Returns 0 on every call and reads no state.
     */
    public static int getMode() {
        return 0;
    }
}
