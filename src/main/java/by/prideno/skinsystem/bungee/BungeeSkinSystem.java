/*
 * BungeeCord side of the skin system: holds the plugin, the skin storage, a property manager and a
 * skin manager, and reports the proxy's game version. A skin update by name searches the online
 * players case-insensitively and hands the first match to the skin manager's applySkin. getImpl
 * casts the shared SkinSystem instance to this type.
 */
package by.prideno.skinsystem.bungee;

import by.prideno.skinsystem.bungee.properties.BungeePropertyManager;
import by.prideno.skinsystem.bungee.skin.BungeeSkinManager;
import by.prideno.skinsystem.common.SkinSystem;
import by.prideno.skinsystem.common.storage.SkinStorage;
import by.prideno.skinsystem.shaded.org.apache.commons.lang3.Validate;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

@SuppressWarnings("deprecation")
public class BungeeSkinSystem extends SkinSystem {

    private final BungeeSkinSystemPlugin plugin;
    private final BungeePropertyManager propertyManager;
    private final SkinStorage skinStorage;
    private final BungeeSkinManager skinManager;

    /**
     * Package-private, so only code in this package, such as the plugin's onEnable, can construct
     * it; Validate rejects a null plugin or storage.
     */
    BungeeSkinSystem(BungeeSkinSystemPlugin plugin, SkinStorage skinStorage) {
        this.plugin = Validate.notNull(plugin, "plugin");
        this.skinStorage = Validate.notNull(skinStorage, "skinStorage");
        this.propertyManager = new BungeePropertyManager();
        this.skinManager = new BungeeSkinManager();
    }

    public BungeeSkinSystemPlugin getPlugin() {
        return plugin;
    }

    public BungeeSkinManager getSkinManager() {
        return skinManager;
    }

    @Override
    public String getMinecraftVersion() {
        return BungeeCord.getInstance().getGameVersion();
    }

    @Override
    public SkinStorage getSkinStorage() {
        return skinStorage;
    }

    @Override
    public BungeePropertyManager getPropertyManager() {
        return propertyManager;
    }

    @Override
    public void updateSkin(String playerName) {
        // Only the first case-insensitive name match is updated; if nobody by that name is online,
        // the call does nothing.
        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
            if (player.getName().equalsIgnoreCase(playerName)) {
                updateSkin(player);
                return;
            }
        }
    }

    public void updateSkin(ProxiedPlayer player) {
        skinManager.applySkin(player);
    }

    /**
     * The cast throws ClassCastException if the current SkinSystem is not a BungeeSkinSystem.
     */
    public static BungeeSkinSystem getImpl() {
        return (BungeeSkinSystem) SkinSystem.getImpl();
    }
}
