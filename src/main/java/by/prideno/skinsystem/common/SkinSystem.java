/*
 * Holds one global platform implementation. Each subclass registers itself when it is constructed,
 * and getImpl returns the last one registered. Subclasses supply the Minecraft version, skin
 * storage, property converter and skin refresh.
 */
package by.prideno.skinsystem.common;

import by.prideno.skinsystem.common.properties.PropertyManager;
import by.prideno.skinsystem.common.storage.SkinStorage;
import by.prideno.skinsystem.shaded.org.apache.commons.lang3.Validate;

public abstract class SkinSystem {

    private static SkinSystem impl;

    public static SkinSystem getImpl() {
        // Throws until a subclass instance has been created, so callers must not run before the
        // platform object is built.
        if(impl == null) throw new IllegalStateException("impl is not set");
        return impl;
    }

    public static void setImpl(SkinSystem impl) {
        Validate.notNull(impl, "impl");
        SkinSystem.impl = impl;
    }

	public SkinSystem() {
        setImpl(this);
    }

    public abstract String getMinecraftVersion();

    public abstract SkinStorage getSkinStorage();

    public abstract PropertyManager getPropertyManager();

    public abstract void updateSkin(String skin);


}
