/*
 * Central Bukkit-side skin system that, when constructed, picks the version-specific
 * implementation classes through BukkitSkinSystemVersion and keeps them for its lifetime. The
 * property and skin managers are created once. The packet listener is kept as a spawner because
 * each listener needs a Player. Helper methods turn short class names into server or CraftBukkit
 * classes under the running server's version package and wrap any lookup failure in an Error. Skin
 * updates by name go to the matching online player and then to the skin manager.
 */
package by.prideno.skinsystem.bukkit;

import by.prideno.skinsystem.bukkit.packet.PacketListener;
import by.prideno.skinsystem.bukkit.properties.BukkitPropertyManager;
import by.prideno.skinsystem.bukkit.skin.SkinManager;
import by.prideno.skinsystem.common.SkinSystem;
import by.prideno.skinsystem.common.storage.SkinStorage;
import by.prideno.skinsystem.common.utils.ReflectionUtil;
import by.prideno.skinsystem.common.utils.reflect.ClassExplorer;
import by.prideno.skinsystem.common.utils.reflect.ObjectSpawner;
import by.prideno.skinsystem.shaded.org.apache.commons.lang3.Validate;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class BukkitSkinSystem extends SkinSystem {
    private final BukkitSkinSystemPlugin plugin;
    /**
     * Held as a spawner rather than an instance, so callers create one listener per Player through
     * spawn(player).
     */
    private final ObjectSpawner<? extends PacketListener> packetListener;
    private final BukkitPropertyManager propManager;
    private final SkinManager skinManager;
    private final SkinStorage skinStorage;

    BukkitSkinSystem(BukkitSkinSystemPlugin plugin, SkinStorage skinStorage) {
        this.plugin = plugin;
        this.skinStorage = Validate.notNull(skinStorage);
        // Each requireInstance call resolves the subclass for the selected version, e.g.
        // BukkitPropertyManager plus the suffix Def when DEF is selected. spawn() is called with
        // no arguments to match the empty type list.
        propManager = requireInstance(BukkitPropertyManager.class, new Class[0]).spawn();
        packetListener = requireInstance(PacketListener.class, new Class[]{Player.class});
        skinManager = requireInstance(SkinManager.class, new Class[0]).spawn();
    }

    public BukkitSkinSystemPlugin getPlugin() {
        return plugin;
    }

    @Override
    public String getMinecraftVersion() {
        // Validate.notNull throws with the message "bukkit server" if Bukkit has no server yet.
        return ((Server) Validate.notNull(Bukkit.getServer(), "bukkit server")).getVersion();
    }

    @Override
    public SkinStorage getSkinStorage() {
        return skinStorage;
    }

    @Override
    public BukkitPropertyManager getPropertyManager() {
        return propManager;
    }

    public ObjectSpawner<? extends PacketListener> getPacketListener() {
        return packetListener;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    private ClassExplorer requireClass(String prefix, String name) throws ClassNotFoundException {
        // Joins the prefix, version notation and name with dots, so with notation v1_8_R3 a call
        // with prefix net.minecraft.server and name Foo loads net.minecraft.server.v1_8_R3.Foo.
        return new ClassExplorer(Class.forName(prefix + "." + BukkitSkinSystemVersion.getVersionNotation() + '.' + name));
    }

    public ClassExplorer requireServerClass(String clazz) {
        try {
            return requireClass("net.minecraft.server", clazz);
        } catch (Exception e) {
            // Lookup failures become an unchecked Error, so callers need no try block, but a
            // missing class aborts the caller.
            throw new Error(e);
        }
    }

    public Class requireServerClassExplicitly(String clazz) {
        return requireServerClass(clazz).cl();
    }

    public ClassExplorer requireBukkitClass(String clazz) {
        try {
            return requireClass("org.bukkit.craftbukkit", clazz);
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    public Class requireBukkitClassExplicitly(String clazz) {
        return requireBukkitClass(clazz).cl();
    }

    @SuppressWarnings("unchecked")
    public Enum requireServerEnum(Class probableParent,
                                  String enumName,
                                  String constant) {
        Class enumClass;
        // A nested enum is tried first as Parent$Name. If that class does not load, the same name
        // is looked up as a top-level server class. An Error naming the enum and parent is thrown
        // only when both fail.
        try {
            enumClass = Class.forName(probableParent.getName() + '$' + enumName);
        } catch (Throwable subEnumError) {
            try {
                enumClass = requireServerClassExplicitly(enumName);
            } catch (Throwable enumError) {
                throw new Error("could not find server enum: " + enumName
                                        + "(probable parent: " + probableParent + ')');
            }
        }
        try {
            return ReflectionUtil.getEnum(enumClass, constant);
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    public <T> ObjectSpawner<? extends T> requireInstance(Class<T> superClass,
                                                          Class[] argTypes) {
        try {
            // The cast is unchecked, but getClass has already verified that the loaded class is
            // assignable to superClass.
            return new ObjectSpawner<T>((Class<? extends T>) BukkitSkinSystemVersion
                                                                     .getSelected()
                                                                     .getClass(superClass),
                                        argTypes);
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    @Override
    public void updateSkin(String playerName) {
        // Names match case-insensitively. Only the first match is updated, and unknown or offline
        // names do nothing.
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            if (playerName.equalsIgnoreCase(player.getName())) {
                updateSkin(player);
                return;
            }
        }
    }

    public void updateSkin(Player p) {
        skinManager.updateSkin(p);
    }

    public static BukkitSkinSystem getImpl() {
        // Throws ClassCastException if the registered SkinSystem is not this Bukkit
        // implementation.
        return (BukkitSkinSystem) SkinSystem.getImpl();
    }
}
