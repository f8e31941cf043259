/*
 * A ProfileCache that keeps nothing: put and remove do nothing and get always returns null, so
 * every lookup misses.
 */
package by.prideno.skinsystem;

public final class NullProfileCache implements ProfileCache {
    @Override
    public final void put(String username, ProfileProperty textures) {
    }

    @Override
    public final ProfileProperty get(String username) {
        return null;
    }

    @Override
    public final void remove(String username) {
    }
}
