/*
 * Holds one settings profile name; getDefault always returns the same shared instance, named
 * "uc_settings", and no other instance can be made.
 */
package base.system;

/**
 * A set of user settings, kept under its own name on the device.
 */
public class Profile {
    private static final Profile defaultProfile = new Profile("uc_settings");
    public final String name;

    private Profile(String name) {
        this.name = name;
    }

    public static Profile getDefault() {
        return defaultProfile;
    }
}
