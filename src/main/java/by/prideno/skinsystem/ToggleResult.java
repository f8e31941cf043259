/*
 * Holds the int codes that StringToggle.toggle returns; only REMOVED and ADDED are public.
 */
package by.prideno.skinsystem;

public final class ToggleResult {

    public static final int REMOVED = 1;
    public static final int ADDED = 4;
    private static int PENDING = 2;
    private static int CONFIRMED = 3;

}
