/*
 * Keeps each username's texture property for a fixed number of milliseconds, using one map for
 * values and a parallel map for absolute expiry times. All three methods lock the instance, so a
 * reader never sees the two maps out of step.
 */
package by.prideno.skinsystem;

import java.util.HashMap;
import java.util.Map;

public final class ExpiringProfileCache implements ProfileCache {

    public ExpiringProfileCache(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    private final long ttlMillis;
    private final Map<String, ProfileProperty> values = new HashMap<String, ProfileProperty>();
    private final Map<String, Long> expiries = new HashMap<String, Long>();

    @Override
    public final synchronized void put(String username, ProfileProperty textures) {
        // A repeated put resets the expiry. With a 10000 ms lifetime, a put at 1000 ms expires at
        // 11000 ms.
        expiries.put(username, System.currentTimeMillis() + ttlMillis);
        values.put(username, textures);
    }

    @Override
    public final synchronized ProfileProperty get(String username) {
        // A value is still returned at exactly its expiry time (11000 ms in the example above) but
        // not at 11001 ms; expired entries stay in both maps until the next put or remove for that
        // name, and an unknown name also gives null.
        if (values.containsKey(username) && System.currentTimeMillis() <= expiries.get(username)) {
            return values.get(username);
        }

        return null;
    }

    @Override
    public final synchronized void remove(String username) {
        values.remove(username);
        expiries.remove(username);
    }
}
