/*
 * Holds the plugin's shared objects, each created on first request and kept afterwards: settings,
 * messages, logger, the preference list, the profile cache and the texture sources. getTextures
 * picks a source per user: names in the preference list go straight to MojangTextureSource, others
 * through a ProfileResolver built once from the settings. The Mojang source is given the same
 * ProfileCache instance that getCacheStore returns, and config.json is read only on the first
 * loadConfig call.
 */
package by.prideno.skinsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;

public final class Services
{
    private final PluginEnvironment host;

    private Logger logger;
    private Config config;
    private Messages messages;
    private StringToggle mojangList;
    private MojangTextureSource mojangSource;
    private ProfileCache cacheStore;
    private ProfileResolver resolver;

    public Services(PluginEnvironment host)
    {
        this.host = host;
    }

    public final ProfileProperty getTextures(String username)
    {
        try
        {
            // Membership in the preference list bypasses the resolver and the allowMojangTextures
            // setting.
            if ( getMojangList().contains( username ) )
            {
                return getMojangSource().getTextures( username );
            }

            // Built lazily: the server-key source first, then Mojang if the config allows it
            if ( this.resolver == null )
            {
                // The resolver is built once and keeps the server key and setting read at that
                // moment.
                this.resolver = new ProfileResolver();
                this.resolver.addSource( new ElyTextureSource( loadConfig().serverKey ) );
                if ( loadConfig().allowMojangTextures )
                {
                    this.resolver.addSource( getMojangSource() );
                }
            }

            return this.resolver.findTextures( username );
        }
        catch (RegistrationRequiredException e)
        {
            // Only the message is logged for this case, with no trace even in debug mode.
            getLogger().warn( e.getMessage() );
        }
        catch (TextureException e)
        {
            getLogger().warn( "Unable to get textures for {}. Enable debug mode in config to obtain trace log.", username );
            if ( loadConfig().debug )
            {
                e.printStackTrace();
            }
        }
        // Both failure paths end here and return null, which ProfileInjector treats as no
        // textures.
        return null;
    }

    /**
     * SHA-256 over the file from host.getPluginFile(), read in 8192-byte chunks and returned as
     * hex. After a read error, the digest of the bytes read so far is still returned.
     */
    public final String computeHash()
    {
        MessageDigest messagedigest;

        byte[] buffer = new byte[8192];
        int count;

        FileInputStream stream = null;
        try
        {
            messagedigest = MessageDigest.getInstance( "SHA-256" );
        }
        catch (NoSuchAlgorithmException e)
        {
            // That shouldn't happen, SHA-256 is standard algorithm
            throw new RuntimeException( e );
        }

        try
        {
            stream = new FileInputStream( this.host.getPluginFile() );

            // The loop ends when read returns -1 at end of file.
            while ( ( count = stream.read( buffer ) ) > 0 )
            {
                messagedigest.update( buffer, 0, count );
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if ( stream != null )
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        byte[] digest = messagedigest.digest();
        return HexUtils.toHex( digest );
    }

    private Config loadConfig()
    {
        if ( this.config == null )
        {
            // config.json is read and rewritten only on this first call; later calls reuse the
            // cached Config.
            this.config = ConfigStore.load( this.host.getDataFolder() );
        }
        return this.config;
    }

    public final File getPluginFile()
    {
        return this.host.getPluginFile();
    }

    public final Messages getMessages()
    {
        if ( this.messages == null )
        {
            // The locale comes from the config's language tag, for example en-US becomes Locale
            // en_US.
            ResourceBundle bundle = ResourceBundle.getBundle( "by/prideno/skinsystem/i18n", Locale.forLanguageTag( loadConfig().locale ), BundleControl.DEFAULT );
            this.messages = new Messages( new BundleMessageSource( bundle ) );
        }
        return this.messages;
    }

    public final StringToggle getMojangList()
    {
        if ( this.mojangList == null )
        {
            // The preference list is stored in mojang-preferring.txt in the data folder.
            this.mojangList = new StringToggle( new FileStringStorage( new File( this.host.getDataFolder(), "mojang-preferring.txt" ) ) );
        }
        return this.mojangList;
    }

    public final ProfileCache getCacheStore()
    {
        if ( this.cacheStore == null )
        {
            this.cacheStore = new ExpiringProfileCache( 10000L );
        }
        return this.cacheStore;
    }

    public final KeyValuePair getProxyInfo()
    {
        return this.host.getProxyInfo();
    }

    public final Logger getLogger()
    {
        if ( this.logger == null )
        {
            // The host builds a new adapter per call, so caching keeps a single logger here.
            this.logger = this.host.getPluginLogger();
        }
        return this.logger;
    }

    private MojangTextureSource getMojangSource()
    {
        if ( this.mojangSource == null )
        {
            this.mojangSource = new MojangTextureSource();
            // Lookups through this source use the same cache that login and the mojang command
            // clear entries from.
            this.mojangSource.setCache( getCacheStore() );
        }
        return this.mojangSource;
    }
}
