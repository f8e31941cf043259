/*
 * Asks texture sources in the order they were added and returns the first result, even null. A
 * NoSkinException moves on to the next source; other exceptions propagate; null means none
 * succeeded.
 */
package by.prideno.skinsystem;

import java.util.ArrayList;
import java.util.List;

public final class ProfileResolver {
    private final List<TextureSource> sources = new ArrayList<TextureSource>();

    public final void addSource(TextureSource source) {
        sources.add(source);
    }

    public final ProfileProperty findTextures(String name) throws TextureException {
        for (TextureSource source : sources) {
            try {
                return source.getTextures(name);
            } catch (NoSkinException exc) {
                // try the next source
            }
        }

        return null;
    }
}
