package by.prideno.skinsystem;

/**
 * Per-username store of a ProfileProperty; get returns null when nothing usable is held.
 */
public interface ProfileCache {

    void put(String username, ProfileProperty nick);

    ProfileProperty get(String oldUsername);

    void remove(String key);
}
