/*
 * Holds constants only, with no state or behaviour. Java compiles each constant value into the
 * classes that use it, so changing one means rebuilding those classes.
 */
package engine;

/**
 * Constants shared by the page engine callbacks and the browser.
 */
public class MessageCodes {
    public static final int ORIENTATION_PORTRAIT = 1;
    /** updateZoomControls code that shows the zoom controls */
    public static final int ZOOM_SHOW = 1;
    /** arg1 of message 106 after a history step: far from the page end, so the reading tail hides */
    public static final int HISTORY_NAVIGATED = Integer.MAX_VALUE;
    /** marker before the quoted partner id in a payment result URL */
    public static final String PARTNER_MARKER = "partner=";
    public static final String PARTNER_URL_PREFIX = "http://wap.browser.example/partner?id=";
}
