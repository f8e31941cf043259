/*
 * Chooses the skin for a user who is logging in and puts it into the profile's property
 * collection, first from stored skin data and otherwise through a scheduled update it waits for.
 */
package by.prideno.skinsystem.sponge.skin;

import by.prideno.skinsystem.common.properties.Property;
import by.prideno.skinsystem.sponge.SpongeSkinSystem;

import java.util.Collection;
import java.util.concurrent.ExecutionException;

import org.spongepowered.api.entity.living.player.User;
import org.spongepowered.api.profile.property.ProfileProperty;

public class SpongeSkinManager {

  public void updateSkin(User player, Collection<ProfileProperty> propCollection) {
    // Lowercase names are used as storage keys and passed on to scheduleSkinUpdate.
    String playerName = player.getName().toLowerCase();
    String skinName = SpongeSkinSystem.getImpl().getSkinStorage().getPlayerSkin(playerName);
    // When no skin is stored for the player, the player's own name is used, so "Steve" with no
    // stored choice looks up "steve".
    if (skinName == null) {
      skinName = playerName;
    } else {
      skinName = skinName.toLowerCase();
    }

    Property skinProperty;

    try {
      // Stored data is tried first, and any exception falls through to scheduleSkinUpdate, whose
      // future get() blocks this login thread until it completes.
      skinProperty = SpongeSkinSystem.getImpl().getSkinStorage().getSkinData(skinName);
    } catch (Exception ex) {
      try {
        skinProperty = (Property) SpongeSkinSystem.getImpl().getSkinStorage().scheduleSkinUpdate(playerName, skinName, null, false).get();
      } catch (InterruptedException | ExecutionException ex1) {
        // If the wait fails, both stack traces are printed and the properties are left as they
        // were.
        ex.printStackTrace();
        ex1.printStackTrace();
        return;
      }
    }

    // A null result leaves the collection untouched. Otherwise every existing entry is removed and
    // exactly one converted property takes their place.
    if (skinProperty != null) {
      propCollection.clear();
      propCollection.add((ProfileProperty) SpongeSkinSystem.getImpl().getPropertyManager().getTo(skinProperty));
    }
  }

}
