/*
 * Immutable pair of two strings, held in public final fields.
 */
package by.prideno.skinsystem;

public final class KeyValuePair {
    public final String first;
    public final String second;

    public KeyValuePair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
