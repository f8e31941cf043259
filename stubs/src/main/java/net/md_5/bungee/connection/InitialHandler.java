package net.md_5.bungee.connection;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.PendingConnection;

/**
 * Stand-in for the proxy's connection of a player who logs in, which no registry serves. It holds
 * the name, the offline-mode id and the login profile, which stays null in offline mode until a
 * plugin sets the field; there is no network behind it.
 */
public class InitialHandler implements PendingConnection
{
    private final String name;
    private final UUID uniqueId;
    private LoginResult loginProfile;

    public InitialHandler(String name)
    {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes( ( "OfflinePlayer:" + name ).getBytes( StandardCharsets.UTF_8 ) );
    }

    public LoginResult getLoginProfile()
    {
        return loginProfile;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public UUID getUniqueId()
    {
        return uniqueId;
    }

    @Override
    public String getUUID()
    {
        return uniqueId.toString().replace( "-", "" );
    }

    /**
     * Fixed at false in this stub, while the proxy's class reports the online-mode setting; since
     * setOnlineMode throws here, the value never changes.
     */
    @Override
    public boolean isOnlineMode()
    {
        return false;
    }

    // What follows belongs to the network side, which the stand-in does not have.
    @Override public int getVersion() { throw new UnsupportedOperationException(); }
    @Override public InetSocketAddress getVirtualHost() { throw new UnsupportedOperationException(); }
    @Override public ListenerInfo getListener() { throw new UnsupportedOperationException(); }
    /**
     * The proxy lets a pre-login listener replace the id; this stub throws instead, so the id
     * always stays the offline one built from the name.
     */
    @Override public void setUniqueId(UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public void setOnlineMode(boolean onlineMode) { throw new UnsupportedOperationException(); }
    @Override public boolean isLegacy() { throw new UnsupportedOperationException(); }
    @Override public boolean isTransferred() { throw new UnsupportedOperationException(); }
    @Override public CompletableFuture<byte[]> retrieveCookie(String cookie) { throw new UnsupportedOperationException(); }
    @Override public CompletableFuture<byte[]> sendData(String channel, byte[] data) { throw new UnsupportedOperationException(); }
    @Override public InetSocketAddress getAddress() { throw new UnsupportedOperationException(); }
    @Override public SocketAddress getSocketAddress() { throw new UnsupportedOperationException(); }
    @Override public void disconnect(String reason) { throw new UnsupportedOperationException(); }
    @Override public void disconnect(BaseComponent... reason) { throw new UnsupportedOperationException(); }
    @Override public void disconnect(BaseComponent reason) { throw new UnsupportedOperationException(); }
    @Override public boolean isConnected() { throw new UnsupportedOperationException(); }
    @Override public Connection.Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
