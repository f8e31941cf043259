/*
 * Loads the jars in plugins/ through PluginManager and turns lines of standard input into logins,
 * player commands and console commands, printing profiles and messages as text with no network.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;

/**
 * Stand-in for the BungeeCord proxy, which no registry serves (only its API is). It has no network:
 * run in a folder that has plugins/, it loads every plugin jar there through the API's own
 * PluginManager, then reads lines from standard input:
 * <ul>
 * <li>{@code login NAME [PERMISSION...]} connects a player in offline mode (PreLoginEvent, then
 * PostLoginEvent) and prints the properties of its login profile;</li>
 * <li>{@code chat NAME /command args} runs a command as that online player;</li>
 * <li>{@code end}, or the end of the input, stops the proxy;</li>
 * <li>any other line is a console command.</li>
 * </ul>
 * What the proxy sends to a player or the console is printed as "to NAME: text".
 */
public class BungeeCord extends ProxyServer
{
    private final Logger logger = Logger.getLogger( "BungeeCord" );
    private final PluginManager pluginManager = new PluginManager( this );
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<String, ProxiedPlayer>();
    private final CommandSender console = (CommandSender) sender( CommandSender.class, "CONSOLE", null, null );

    private final TaskScheduler scheduler = new TaskScheduler()
    {
        @Override
        public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit)
        {
            executor.schedule( task, delay, unit );
            // Returns null instead of the ScheduledTask that BungeeCord's scheduler gives, so a
            // plugin cannot keep or cancel the task; all tasks share one thread.
            return null;
        }

        @Override
        public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit)
        {
            executor.scheduleAtFixedRate( task, delay, period, unit );
            return null;
        }

        // Cancelling and runAsync throw here, whereas BungeeCord cancels the task or runs it on
        // another thread.
        @Override public void cancel(int id) { throw new UnsupportedOperationException(); }
        @Override public void cancel(ScheduledTask task) { throw new UnsupportedOperationException(); }
        @Override public int cancel(Plugin plugin) { throw new UnsupportedOperationException(); }
        @Override public ScheduledTask runAsync(Plugin owner, Runnable task) { throw new UnsupportedOperationException(); }
        @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
    };

    public static void main(String[] args) throws IOException
    {
        System.setProperty( "java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n" );
        BungeeCord proxy = new BungeeCord();
        ProxyServer.setInstance( proxy );
        proxy.pluginManager.detectPlugins( proxy.getPluginsFolder() );
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        BufferedReader input = new BufferedReader( new InputStreamReader( System.in, StandardCharsets.UTF_8 ) );
        for ( String line; ( line = input.readLine() ) != null && !line.trim().equals( "end" ); )
        {
            String[] words = line.trim().split( "\\s+", 3 );
            if ( words[0].equals( "login" ) && words.length > 1 )
            {
                proxy.login( words[1], words.length > 2 ? Arrays.asList( words[2].split( "\\s+" ) ) : Collections.<String>emptyList() );
            } else if ( words[0].equals( "chat" ) && words.length > 2 && proxy.players.containsKey( words[1] ) )
            {
                proxy.dispatch( proxy.players.get( words[1] ), words[2].replaceFirst( "^/", "" ) );
            } else if ( !words[0].isEmpty() )
            {
                proxy.dispatch( proxy.console, line.trim() );
            }
        }
        proxy.stop();
    }

    public static BungeeCord getInstance()
    {
        return (BungeeCord) ProxyServer.getInstance();
    }

    private void login(final String name, Collection<String> permissions)
    {
        final InitialHandler connection = new InitialHandler( name );
        final Set<String> granted = new HashSet<String>( permissions );
        pluginManager.callEvent( new PreLoginEvent( connection, (preLogin, preLoginError) ->
        {
            ProxiedPlayer player = (ProxiedPlayer) sender( ProxiedPlayer.class, name, granted, connection );
            players.put( name, player );
            pluginManager.callEvent( new PostLoginEvent( player, null, (postLogin, postLoginError) ->
            {
                StringBuilder profile = new StringBuilder( "profile " + name + ":" );
                LoginResult result = connection.getLoginProfile();
                for ( LoginResult.Property property : result == null ? new LoginResult.Property[ 0 ] : result.getProperties() )
                {
                    profile.append( ' ' ).append( property.getName() ).append( " value=" ).append( property.getValue() ).append( " signature=" ).append( property.getSignature() );
                }
                System.out.println( result == null || result.getProperties().length == 0 ? profile + " (none)" : profile );
            } ) );
        } ) );
    }

    private void dispatch(CommandSender sender, String commandLine)
    {
        if ( !pluginManager.dispatchCommand( sender, commandLine ) )
        {
            logger.info( "Command not found: " + commandLine );
        }
    }

    /**
     * A player (with its connection and the permissions it was given) or the console (permissions
     * null: it has them all).
     */
    private static Object sender(Class<?> type, String name, Set<String> permissions, InitialHandler connection)
    {
        return Proxy.newProxyInstance( BungeeCord.class.getClassLoader(), new Class<?>[]
        {
            type
        }, (self, method, args) ->
        {
            switch ( method.getName() )
            {
                case "getName":
                case "toString":
                    return name;
                case "getUniqueId":
                    return connection.getUniqueId();
                case "getPendingConnection":
                    return connection;
                case "hasPermission":
                    return permissions == null || permissions.contains( args[0] );
                case "sendMessage":
                    Object message = args[args.length - 1];
                    System.out.println( "to " + name + ": " + ( message instanceof BaseComponent[] ? BaseComponent.toPlainText( (BaseComponent[]) message )
                            : message instanceof BaseComponent ? ( (BaseComponent) message ).toPlainText() : message ) );
                    return null;
                case "hashCode":
                    return System.identityHashCode( self );
                case "equals":
                    return self == args[0];
                default:
                    throw new UnsupportedOperationException( method.getName() );
            }
        } );
    }

    @Override
    public String getName()
    {
        return "BungeeCord";
    }

    @Override
    public String getVersion()
    {
        // A fixed version string, not a real build's version.
        return "1.21-R0.4";
    }

    /**
     * The proxy's own messages are given by their key.
     */
    @Override
    public String getTranslation(String name, Object... args)
    {
        // Gives the key itself, whereas BungeeCord looks up its localized message and formats it
        // with the arguments.
        return name;
    }

    @Override
    public Logger getLogger()
    {
        return logger;
    }

    @Override
    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole()
    {
        return console;
    }

    @Override
    public File getPluginsFolder()
    {
        return new File( "plugins" );
    }

    @Override
    public TaskScheduler getScheduler()
    {
        return scheduler;
    }

    @Override
    public Collection<String> getDisabledCommands()
    {
        // Always empty, whereas BungeeCord returns the commands disabled in its config.
        return Collections.emptySet();
    }

    @Override
    @SuppressWarnings("deprecation")
    public ProxyConfig getConfig()
    {
        return (ProxyConfig) Proxy.newProxyInstance( BungeeCord.class.getClassLoader(), new Class<?>[]
        {
            ProxyConfig.class
        }, (self, method, args) ->
        {
            // Only isLogCommands answers (false); every other setting throws, unlike BungeeCord's
            // loaded configuration.
            if ( method.getName().equals( "isLogCommands" ) )
            {
                return false;
            }
            throw new UnsupportedOperationException( method.getName() );
        } );
    }

    @Override
    public void stop()
    {
        stop( "Proxy stopped" );
    }

    /**
     * Disables the plugins and exits.
     */
    @Override
    public void stop(String reason)
    {
        logger.info( reason );
        for ( Plugin plugin : pluginManager.getPlugins() )
        {
            plugin.onDisable();
        }
        System.exit( 0 );
    }

    // What follows belongs to the network and the game servers, which the stand-in does not have.
    @Override public Collection<ProxiedPlayer> getPlayers() { throw new UnsupportedOperationException(); }
    /**
     * These members throw, whereas BungeeCord answers with its online players, servers and
     * channels, so a plugin that calls them fails here.
     */
    @Override public ProxiedPlayer getPlayer(String name) { throw new UnsupportedOperationException(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
