/*
 * Bukkit-side property manager type, adding nothing to PropertyManager.
 */
package by.prideno.skinsystem.bukkit.properties;

import by.prideno.skinsystem.common.properties.PropertyManager;

public interface BukkitPropertyManager<M, P> extends PropertyManager<M, P> {}
