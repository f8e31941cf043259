/*
 * Rewrites skin textures in player-info packets sent to one player by placing a Netty handler in
 * that player's channel pipeline. The constructor resolves the server packet classes and the
 * ADD_PLAYER action by reflection once. inject walks from the Bukkit player to its Netty channel
 * and adds the handler ahead of the server's packet_handler, and uninject removes it again. For
 * each outgoing ADD_PLAYER packet, the handler swaps each listed profile's textures for stored
 * skin data when any is found, then passes the packet on.
 */
package by.prideno.skinsystem.bukkit.packet;

import by.prideno.skinsystem.bukkit.BukkitSkinSystem;
import by.prideno.skinsystem.common.utils.ReflectionUtil;
import by.prideno.skinsystem.shaded.com.google.common.collect.Iterables;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.util.List;

import org.bukkit.entity.Player;

public class PacketListenerDef extends PacketListener {

    /**
     * Server classes are resolved reflectively rather than imported, and the handler tests
     * outgoing messages against them with isInstance.
     */
    private final Class<?>
            PlayInChat,
            PlayOutTileEntityData,
            PlayOutPlayerInfo;
    private final Enum<?>
            ADD_PLAYER;

    public PacketListenerDef(Player player) {
        super(player);
        try {
            PlayOutTileEntityData = BukkitSkinSystem.getImpl().requireServerClassExplicitly("PacketPlayOutTileEntityData");
            PlayOutPlayerInfo = BukkitSkinSystem.getImpl().requireServerClassExplicitly("PacketPlayOutPlayerInfo");
            Enum<?> addPlayerEnum;
            // The action enum is first looked up as a top-level server class named
            // EnumPlayerInfoAction; if that throws anything, it is looked up as a nested enum of
            // PacketPlayOutPlayerInfo.
            try {
                addPlayerEnum = ReflectionUtil.getEnum(BukkitSkinSystem.getImpl()
                        .requireServerClassExplicitly("EnumPlayerInfoAction"), "ADD_PLAYER");
            } catch (Throwable t) {
                addPlayerEnum = ReflectionUtil.getEnum(PlayOutPlayerInfo, "EnumPlayerInfoAction", "ADD_PLAYER");
            }
            ADD_PLAYER = addPlayerEnum;
            PlayInChat = BukkitSkinSystem.getImpl().requireServerClassExplicitly("PacketPlayInChat");
        } catch (Exception e) {
            // Any lookup failure becomes an Error, so constructing a listener fails outright
            // rather than leaving the final fields unusable.
            throw new Error(e);
        }
    }

    @Override
    public void inject() {
        try {
            // Reaches the channel through the server-side player handle, its playerConnection and
            // then its networkManager, taking the manager's first Channel-typed field.
            Object craftHandle = ReflectionUtil.invokeMethod(player.getClass(), player, "getHandle");
            Object playerCon = ReflectionUtil.getField(craftHandle.getClass(), "playerConnection").get(craftHandle);
            Object manager = ReflectionUtil.getField(playerCon.getClass(), "networkManager").get(playerCon);
            Channel channel = (Channel) ReflectionUtil.getFirstObject(manager.getClass(), Channel.class, manager);
            // Removing a handler already registered under this name first keeps a repeated inject
            // from failing in addBefore, which rejects duplicate names.
            if (channel.pipeline().context("SkinsRestorer-Listener") != null)
                channel.pipeline().remove("SkinsRestorer-Listener");
            channel.pipeline().addBefore("packet_handler", "SkinsRestorer-Listener", new Handler());
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    @Override
    public void uninject() {
        try {
            // Same reflective path as inject; when no handler of that name is present nothing is
            // removed, so uninject may be called more than once.
            Object craftHandle = ReflectionUtil.invokeMethod(player.getClass(), player, "getHandle");
            Object playerCon = ReflectionUtil.getField(craftHandle.getClass(), "playerConnection").get(craftHandle);
            Object manager = ReflectionUtil.getField(playerCon.getClass(), "networkManager").get(playerCon);
            Channel channel = (Channel) ReflectionUtil.getFirstObject(manager.getClass(), Channel.class, manager);
            if (channel.pipeline().context("SkinsRestorer-Listener") != null)
                channel.pipeline().remove("SkinsRestorer-Listener");
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    class Handler extends ChannelDuplexHandler {

        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
            // Tile entity data is matched only to be let through; player info is examined only
            // when its action is ADD_PLAYER.
            if (PlayOutTileEntityData.isInstance(msg)) {
                // tile entity data passes through unchanged
            }
            else if (PlayOutPlayerInfo.isInstance(msg)) {
                // The action is read from the packet's field named a; any action other than
                // ADD_PLAYER leaves the packet unchanged.
                Object action = ReflectionUtil.getObject(msg, "a" /* action */);
                if (ADD_PLAYER.equals(action)) {
                    // Entries come from the packet's first List field, and each profile from the
                    // entry's first GameProfile field; the PropertyMap is edited in place, so
                    // changes go out in this same packet.
                    List<?> playerInfos = (List) ReflectionUtil.getFirstObject(msg.getClass(), List.class, msg);
                    for (Object data : playerInfos) {
                        Object gameProfile = ReflectionUtil.getFirstObject(data.getClass(), GameProfile.class, data);
                        String playerName = ((GameProfile) gameProfile).getName();
                        PropertyMap propertyMap = ((GameProfile) gameProfile).getProperties();
                        Property textureProperty = Iterables.getFirst(propertyMap.get("textures"), null);

                        by.prideno.skinsystem.common.properties.Property newTextureProperty;
                        // The player owning this channel gets getOrCreateSkinForPlayer. Anyone
                        // else gets their assigned skin name, or their own name when none is
                        // stored, e.g. a player Steve with no assignment is looked up as skin
                        // Steve.
                        if (player.getName().equalsIgnoreCase(playerName))
                            newTextureProperty = BukkitSkinSystem.getImpl().getSkinStorage().getOrCreateSkinForPlayer(playerName);
                        else {
                            String skinName = BukkitSkinSystem.getImpl().getSkinStorage().getPlayerSkin(playerName);
                            if (skinName == null)
                                skinName = playerName;
                            newTextureProperty = BukkitSkinSystem.getImpl().getSkinStorage().getSkinData(skinName);
                        }

                        // With no skin data the profile is left as sent. Otherwise, removeAll
                        // before each put leaves exactly one textures property, plus one unsigned
                        // "ely" = "true" marker.
                        if (newTextureProperty != null) {
                            propertyMap.removeAll("textures");
                            propertyMap.put("textures", (Property) BukkitSkinSystem.getImpl().getPropertyManager().getTo(newTextureProperty));
                            propertyMap.removeAll("ely");
                            propertyMap.put("ely",
                                    (Property) BukkitSkinSystem.getImpl().getPropertyManager().getTo(new by.prideno.skinsystem.common.properties.Property("ely", "true", null)));
                        }


                    }
                }
            }
            // Every message, changed or not, is passed on here; without this call outgoing packets
            // would be dropped.
            super.write(ctx, msg, promise);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            super.channelRead(ctx, msg);
        }
    }
}
