/*
 * Flips whether a string is present in a StringStorage and reports which way it went.
 */
package by.prideno.skinsystem;

public final class StringToggle {
    private final StringStorage storage;

    public StringToggle(StringStorage storage) {
        this.storage = storage;
    }

    /**
     * Returns ToggleResult.REMOVED (1) when the name was present and is now gone, and
     * ToggleResult.ADDED (4) when it was absent and is now stored.
     */
    public int toggle(String name) {
        if (storage.contains(name)) {
            storage.remove(name);
            return ToggleResult.REMOVED;
        } else {
            storage.add(name);
            return ToggleResult.ADDED;
        }
    }

    public boolean contains(String s) {
        return storage.contains(s);
    }
}
