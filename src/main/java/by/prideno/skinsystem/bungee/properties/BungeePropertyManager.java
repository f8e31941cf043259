/*
 * Converts single skin properties between the plugin's Property type and BungeeCord's
 * LoginResult.Property, copying name, value and signature as they are. The proxy offers no
 * whole-map conversion, so both map methods throw RuntimeException.
 */
package by.prideno.skinsystem.bungee.properties;

import by.prideno.skinsystem.common.properties.Property;
import by.prideno.skinsystem.common.properties.PropertyManager;
import by.prideno.skinsystem.common.properties.PropertyMap;

import net.md_5.bungee.connection.LoginResult;

public class BungeePropertyManager implements PropertyManager<Object, LoginResult.Property> {

	@Override
	public PropertyMap getFromMap(Object propertyMap) {
		throw new RuntimeException("not supported");
	}

	@Override
	public Property getFrom(LoginResult.Property property) {
		return new Property(property.getName(), property.getValue(), property.getSignature());
	}

	@Override
	public Object getToMap(PropertyMap propertyMap) {
		throw new RuntimeException("not supported");
	}

	@Override
	public LoginResult.Property getTo(Property property) {
		return new LoginResult.Property(property.getName(), property.getValue(), property.getSignature());
	}
}
