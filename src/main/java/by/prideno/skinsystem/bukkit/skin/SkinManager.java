/*
 * Single-operation contract for updating a Bukkit player's skin.
 */
package by.prideno.skinsystem.bukkit.skin;

import org.bukkit.entity.Player;

public interface SkinManager {

    void updateSkin(Player player);
}
