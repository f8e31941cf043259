package by.prideno.skinsystem.sponge.listeners;

import by.prideno.skinsystem.sponge.SpongeSkinSystem;

import java.util.Collection;

import org.spongepowered.api.entity.living.player.Player;
import org.spongepowered.api.event.EventListener;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.profile.property.ProfileProperty;

public class LoginListener implements EventListener<ClientConnectionEvent.Login> {

	@Override
	public void handle(ClientConnectionEvent.Login loginEvent) {
		// Only logins with an online player are handled; other logins are left untouched.
		Player player = loginEvent.getTargetUser().getPlayer().orElse(null);
		if (player == null) {
			return;
		}

		// The profile's textures entries are replaced in place by updateSkin.
		Collection<ProfileProperty> props = loginEvent.getProfile().getPropertyMap().get("textures");
		SpongeSkinSystem.getImpl().getSkinManager().updateSkin(player, props);
	}

}
