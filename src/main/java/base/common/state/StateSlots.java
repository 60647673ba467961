package base.common.state;

/**
 * Stands in for the page engine's state slots: the browser writes the resume states into slots 0
 * and 1 when a window comes back; they are only kept, as no engine reads them here.
 */
public class StateSlots {
    public static final int primaryResumeValue = 1;
    public static final int secondaryResumeValue = 1;
    private static final int[] slots = new int[2];

    public static void setSlot(int slot, int value) {
        slots[slot] = value;
    }
}
