/*
 * Callbacks that VersionCheckTask invokes: onNewVersion for a newer release, onUnknownVersion when
 * the running build is not in the list.
 */
package by.prideno.skinsystem;

public interface UpdateListener {

    void onNewVersion(PluginVersion version);

    void onUnknownVersion();

}
