/*
 * Accepts slot writes and drops them; the two resume values are constants, both 1, that callers
 * pass in.
 */
package base.common.state;

/**
 * Stands in for the page engine's state slots: the browser writes the resume states into slots 0
 * and 1 when a window comes back; no engine reads them here, so nothing is kept.
 */
public class StateSlots {
    public static final int primaryResumeValue = 1;
    public static final int secondaryResumeValue = 1;

    public static void setSlot(int slot, int value) {
    }
}
