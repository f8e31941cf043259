/*
 * Static entry point over a single Services instance: init creates it once, and every other call
 * except getVersion forwards to it, so those calls need init to have run first.
 */
package by.prideno.skinsystem;

import java.io.File;

import org.slf4j.Logger;

public final class SkinSystem
{
    private static Services instance;

    public static void init(PluginEnvironment plugin)
    {
        if ( instance != null )
        {
            // A second init call is rejected so the shared Services, with its cached config and
            // cache, is never replaced.
            throw new UnsupportedOperationException( "Cannot redefine singleton Plugin" );
        }

        instance = new Services( plugin );
    }

    public static String getVersion()
    {
        return "0.2.0-beta";
    }

    public static String getHash()
    {
        return instance.computeHash();
    }

    public static File getPluginFile()
    {
        return instance.getPluginFile();
    }

    public static KeyValuePair getProxyInfo()
    {
        return instance.getProxyInfo();
    }

    public static StringToggle getMojangList()
    {
        return instance.getMojangList();
    }

    public static ProfileCache getCacheStore()
    {
        return instance.getCacheStore();
    }

    public static ProfileProperty getTextures(String username)
    {
        return instance.getTextures( username );
    }

    public static String getMessage(String key)
    {
        return instance.getMessages().get( key );
    }

    /**
     * Unlike getMessage(key), this applies MessageFormat, so placeholders such as {0} are filled.
     */
    public static String getMessage(String key, Object... arguments)
    {
        return instance.getMessages().format( key, arguments );
    }

    public static Logger getLogger()
    {
        return instance.getLogger();
    }
}
