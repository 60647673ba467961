/*
 * Holds a single constant table, the market link prefixes, as a public static array with no
 * methods.
 */
package com.uc.jcore;

public final class CoreConfig {
    /**
     * Market links, in the order of ModelBrowser.MENU_ORDER_TABLE: two forms only a market app
     * opens, then the web form, which the browser can show itself.
     */
    public static final String[] MARKET_PREFIXES = { "market://", "vnd.android.market://",
            "play.google.com/store/apps/" };
}
