/*
 * Base for per-player packet hooks: each instance is tied to one player (null is rejected), and
 * subclasses attach and detach their handler through inject and uninject.
 */
package by.prideno.skinsystem.bukkit.packet;

import org.apache.commons.lang.Validate;
import org.bukkit.entity.Player;

public abstract class PacketListener {

    public static final String CHANNEL_HANDLER_NAME = "ely-skinsystem-bukkit";

    protected final Player player;

    public PacketListener(Player player) {
        Validate.notNull(player, "player");
        this.player = player;
    }

    public abstract void inject();

    public abstract void uninject();
}
