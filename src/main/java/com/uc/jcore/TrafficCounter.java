/*
 * A singleton whose answers never change: clear does nothing, hasSavings is always false and
 * getSavingsText always returns an empty string.
 */
package com.uc.jcore;

/**
 * Stand-in for the page engine's traffic figures (data fetched and saved through the product's
 * compression servers). Nothing here fetches through those servers, so there is nothing to count
 * or clear and no savings to show.
 */
public final class TrafficCounter {
    private static final TrafficCounter instance = new TrafficCounter();

    public static TrafficCounter getInstance() {
        return instance;
    }

    public void clear() {
    }

    public boolean hasSavings() {
        return false;
    }

    public CharSequence getSavingsText() {
        return "";
    }
}
