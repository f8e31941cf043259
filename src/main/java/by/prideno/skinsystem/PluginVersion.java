/*
 * Describes one released plugin version by its name, SHA-256 hash and download URL. Ordering and
 * equality both go through a ComparableVersion built lazily from the name. Two entries whose names
 * compare equal are therefore equal whatever their hash or URL.
 */
package by.prideno.skinsystem;

import java.util.Date;

public final class PluginVersion implements Comparable {

    public final String name;
    public final String sha256;
    public final String downloadUrl;

    /**
     * Built on the first comparison and reused afterwards.
     */
    private ComparableVersion comparableVersion;

    public PluginVersion(String name, String sha256, String downloadUrl, String changelog, Date releaseDate) {
        this.name = name;
        this.sha256 = sha256;
        this.downloadUrl = downloadUrl;
    }

    public int compareToVersion(PluginVersion other) {
        return getComparableVersion().compareTo(other.getComparableVersion());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PluginVersion && compareToVersion((PluginVersion) o) == 0;
    }

    private ComparableVersion getComparableVersion() {
        if (comparableVersion == null) {
            comparableVersion = new ComparableVersion(name);
        }
        return comparableVersion;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with an object that is not a PluginVersion throws ClassCastException from the
        // cast.
        return this.compareToVersion((PluginVersion) o);
    }

}
