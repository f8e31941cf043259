/*
 * Reports update-check results through SkinSystem's logger: two info lines naming the newer
 * version, or one warning for an unknown version.
 */
package by.prideno.skinsystem;

public final class VersionCheckNotifier implements UpdateListener {
    @Override
    public final void onNewVersion(PluginVersion version) {
        SkinSystem.getLogger().info("Current plugin version is outdated.");
        SkinSystem.getLogger().info(String.format("Type /ely-skin-update to update to version %s.", version.name));
    }

    @Override
    public final void onUnknownVersion() {
        SkinSystem.getLogger().warn("You're using unsupported version.");
    }
}
