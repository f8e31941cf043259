/*
 * Converts between Sponge profile properties and the shared Property type. Single properties
 * convert both ways, and a whole Sponge property map converts to a PropertyMap, but converting a
 * PropertyMap back to a Sponge map always throws. The Sponge-bound direction needs a running
 * server, because it creates properties through the server's game profile manager.
 */
package by.prideno.skinsystem.sponge.properties;

import by.prideno.skinsystem.common.properties.Property;
import by.prideno.skinsystem.common.properties.PropertyManager;
import by.prideno.skinsystem.common.properties.PropertyMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.profile.property.ProfileProperty;
import org.spongepowered.common.mixin.core.authlib.MixinPropertyMap;

public class SpongePropertyManager implements PropertyManager<MixinPropertyMap, ProfileProperty> {

  @Override
  public PropertyMap getFromMap(MixinPropertyMap propertyMap) {
    PropertyMap result = new PropertyMap();
    Iterator<Map.Entry<String, Collection<ProfileProperty>>> it = propertyMap.asMap().entrySet().iterator();
    Map.Entry<String, Collection<ProfileProperty>> entry;
    Collection<ProfileProperty> propCollection;
    while (it.hasNext()) {
      entry = it.next();
      propCollection = entry.getValue();
      Iterator<ProfileProperty> it2 = propCollection.iterator();
      while (it2.hasNext()) {
        result.put(entry.getKey(), this.getFrom(it2.next()));
      }
    }
    return result;
  }

  @Override
  public Property getFrom(ProfileProperty property) {
    // An absent Sponge signature becomes null in the shared Property.
    return new Property(property.getName(), property.getValue(), property.getSignature().orElse(null));
  }

  @Override
  public MixinPropertyMap getToMap(PropertyMap propertyMap) {
    // Callers must not ask for a whole Sponge map; this always throws a RuntimeException.
    throw new RuntimeException("not supported");
  }

  @Override
  public ProfileProperty getTo(Property property) {
    // Property creation goes through Sponge.getServer(), so it needs a live server instance.
    return Sponge.getServer().getGameProfileManager().createProfileProperty(
      property.getName(),
      property.getValue(),
      property.getSignature()
    );
  }

}
