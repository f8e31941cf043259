/*
 * Handles skin-change requests that backend servers send on the BungeeCord plugin channel. The
 * payload is a sequence of UTF strings: a sub-channel name, then a player name, then a skin name.
 * Only the SkinRestorer sub-channel is acted on. The skin lookup and the storage writes run as an
 * async scheduler task, and the skin is reapplied if the player is online.
 */
package by.prideno.skinsystem.bungee.listeners;

import by.prideno.skinsystem.bungee.BungeeSkinSystem;
import by.prideno.skinsystem.common.SkinSystem;
import by.prideno.skinsystem.common.properties.Property;
import by.prideno.skinsystem.common.skin.SkinRequestException;
import by.prideno.skinsystem.common.skin.SkinRequester;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class MessageListener implements Listener {

	// Слушает запросы на обновление скина
    @EventHandler
    public void onPluginMessage(PluginMessageEvent e) {
        // The tag is compared ignoring case, so bungeecord also matches.
        if (!e.getTag().equalsIgnoreCase("BungeeCord")) return;
        // Only a backend server may ask for a skin update, never a player's client
        if (!(e.getSender() instanceof Server)) return;

        // A truncated payload makes readUTF throw EOFException; any such error is printed and
        // swallowed rather than passed on to the event bus.
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(e.getData()))) {
			readChannel(input);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	private void readChannel(DataInputStream input) throws IOException {
		String channelName = input.readUTF();

		// Читаем только одобренные каналы
		if(!channelName.equals("SkinRestorer")) return;

		String playerName = input.readUTF();
		// Looked up before the async task starts. The result is null when no player of that name
		// is on this proxy, and then only the stored skin is changed.
		ProxiedPlayer player = ProxyServer.getInstance().getPlayer(playerName);

		String skinName = input.readUTF();

		scheduleSkinUpdate(player, playerName, skinName);
	}

	private void scheduleSkinUpdate(final ProxiedPlayer player, final String playerName, final String skinName) {
		// Достаём скин и убеждаемся, что он существует
		ProxyServer.getInstance().getScheduler().runAsync(BungeeSkinSystem.getImpl().getPlugin(), new Runnable() {
			@Override
			public void run() {
				Property textures;
				try {
					textures = SkinRequester.getSkinPropertyByName(skinName);
				} catch (SkinRequestException exc) {
					// A failed lookup is treated exactly like a skin that does not exist.
					textures = null;
				}

				if(textures == null) {
					// Скин не существует
					SkinSystem.getImpl().getSkinStorage().setPlayerSkin(playerName, skinName);
				} else {
					// Обновляем скин и игрока
					SkinSystem.getImpl().getSkinStorage().setSkinData(skinName, textures);
					SkinSystem.getImpl().getSkinStorage().setPlayerSkin(playerName, skinName);
				}

				// Применяем, если игрок онлайн
				if (player != null) BungeeSkinSystem.getImpl().updateSkin(player);
			}
		});
	}

}
