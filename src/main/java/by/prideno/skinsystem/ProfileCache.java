/*
 * Stores texture properties by username, with lookup and removal by name.
 */
package by.prideno.skinsystem;

public interface ProfileCache {

    void put(String username, ProfileProperty textures);

    ProfileProperty get(String username);

    void remove(String username);
}
