/*
 * Converts skin properties in both directions between authlib's PropertyMap and Property and the
 * plugin's own PropertyMap and Property. The map methods copy entry by entry through the
 * single-property methods, so each name, value and signature is carried over, and several
 * properties under one key stay under that key.
 */
package by.prideno.skinsystem.bukkit.properties;

import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.util.Collection;
import java.util.Map;

public class BukkitPropertyManagerDef implements BukkitPropertyManager<PropertyMap, Property> {

    @Override
    public by.prideno.skinsystem.common.properties.PropertyMap getFromMap(PropertyMap propertyMap) {
        by.prideno.skinsystem.common.properties.PropertyMap result = new by.prideno.skinsystem.common.properties.PropertyMap();
        // asMap is iterated raw, so each entry and its values are cast. Every property under a key
        // is converted and put under that same key, e.g. two textures properties give two textures
        // entries in the result.
        for (Object object : propertyMap.asMap().entrySet()) {
            Map.Entry entry =(Map.Entry) object;
            for (Property prop : (Collection<Property>) entry.getValue())
                result.put(
                        (String) entry.getKey(),
                        getFrom(prop));
        }
        return result;
    }

    @Override
    public by.prideno.skinsystem.common.properties.Property getFrom(Property property) {
        return new by.prideno.skinsystem.common.properties.Property(
                property.getName(),
                property.getValue(),
                property.getSignature());
    }

    @Override
    public PropertyMap getToMap(by.prideno.skinsystem.common.properties.PropertyMap propertyMap) {
        // A new authlib map is built; the input map is only read.
        PropertyMap result = new PropertyMap();
        for (Map.Entry<String, Collection<by.prideno.skinsystem.common.properties.Property>> entry : propertyMap.asMap().entrySet()) {
            for (by.prideno.skinsystem.common.properties.Property prop : entry.getValue())
                result.put(
                        entry.getKey(),
                        getTo(prop)
                );
        }
        return result;
    }

    @Override
    public Property getTo(by.prideno.skinsystem.common.properties.Property property) {
        return new Property(
                property.getName(),
                property.getValue(),
                property.getSignature());
    }
}
