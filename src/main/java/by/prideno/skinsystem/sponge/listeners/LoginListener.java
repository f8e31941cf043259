/*
 * On each client login, takes the profile's "textures" properties and passes them with the user
 * who is logging in to the skin manager, which may replace them in the same collection.
 */
package by.prideno.skinsystem.sponge.listeners;

import by.prideno.skinsystem.sponge.SpongeSkinSystem;

import java.util.Collection;

import org.spongepowered.api.entity.living.player.User;
import org.spongepowered.api.event.EventListener;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.profile.property.ProfileProperty;

public class LoginListener implements EventListener<ClientConnectionEvent.Login> {

	@Override
	public void handle(ClientConnectionEvent.Login loginEvent) {
		// The player does not exist yet during the login; the user stands for him.
		User user = loginEvent.getTargetUser();

		// updateSkin changes this collection in place and returns nothing, so nothing is written
		// back here.
		Collection<ProfileProperty> props = loginEvent.getProfile().getPropertyMap().get("textures");
		SpongeSkinSystem.getImpl().getSkinManager().updateSkin(user, props);
	}

}
