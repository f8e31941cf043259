/*
 * Reapplies the stored skin to each player once they have logged in to the proxy, through the
 * shared BungeeSkinSystem instance.
 */
package by.prideno.skinsystem.bungee.listeners;

import by.prideno.skinsystem.bungee.BungeeSkinSystem;

import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LoginListener implements Listener {
    @EventHandler
    public void onPostLogin(final PostLoginEvent e) {
        BungeeSkinSystem.getImpl().updateSkin(e.getPlayer());
    }
}
