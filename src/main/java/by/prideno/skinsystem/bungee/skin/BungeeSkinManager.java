package by.prideno.skinsystem.bungee.skin;

import by.prideno.skinsystem.bungee.BungeeSkinSystem;
import by.prideno.skinsystem.bungee.properties.BungeePropertyManager;
import by.prideno.skinsystem.common.properties.Property;
import by.prideno.skinsystem.common.utils.ReflectionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.connection.LoginResult;

public class BungeeSkinManager {

	// Добавляет текстуры к профилю игрока
	public void applySkin(final ProxiedPlayer player) {
		BungeeSkinSystem.getImpl().getPlugin().getExecutor().submit(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// Получаем наш скин
				Property textures = BungeeSkinSystem.getImpl().getSkinStorage().getOrCreateSkinForPlayer(
					player.getName());

				// Проверяем, онлайн ли режим у прокси
				net.md_5.bungee.connection.InitialHandler ih = (net.md_5.bungee.connection.InitialHandler)
					player.getPendingConnection();

				// Шлем запрос на обновление, если сервер в онлайн режиме
				if (ih.isOnlineMode()) {
					sendUpdateRequest(player, textures);
					return null;
				}

				// В офлайн-режиме подменяем профиль входа профилем с текстурами
				BungeePropertyManager pm = BungeeSkinSystem.getImpl().getPropertyManager();
				LoginResult profile = new LoginResult(
						player.getUniqueId().toString(),
						new LoginResult.Property[]{pm.getTo(textures), pm.getTo(new Property("ely", "true", null))});
				ReflectionUtil.setObject(net.md_5.bungee.connection.InitialHandler.class, ih, "loginProfile", profile);

				// Шлем обновку
				sendUpdateRequest(player, null);
				return null;
			}
		});
	}

	// Выполняется, когда обновился скин и надо увидеть изменения скина на сервере
	private void sendUpdateRequest(ProxiedPlayer player, Property textures) {
		//Проверка на соединение с бекендом
		if (player == null || !player.isConnected() || player.getServer() == null
						|| !player.getServer().isConnected()) return;

		try (ByteArrayOutputStream byteArray = new ByteArrayOutputStream()) {
			try (DataOutputStream out = new DataOutputStream(byteArray)) {
				out.writeUTF("SkinUpdate");
				if (textures != null) {
					out.writeUTF(textures.getName());
					out.writeUTF(textures.getValue());
					out.writeUTF(textures.getSignature());
				}

				player.getServer().sendData("SkinsRestorer", byteArray.toByteArray());
			}
		} catch (IOException ex) {
			throw new Error(ex);
		}
	}

}
