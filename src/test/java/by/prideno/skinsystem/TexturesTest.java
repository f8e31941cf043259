/*
 * Tests the plugin's classes inside this JVM instead of through a proxy process. @BeforeAll points
 * the skin-system, Mojang API and session server URLs at one local HTTP server and initializes
 * SkinSystem once, so all tests share its cache and the global system properties. The tests cover
 * Gson parsing of profiles, reuse of a cached Mojang answer until it is removed, a version check
 * with no version list, and repeated injection of textures into a login profile.
 */
package by.prideno.skinsystem;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.WebServer;

/**
 * Profile parsing, the Mojang cache, the injection into the login profile and the version check,
 * in this process, with SkinSystem set up as the plugin sets it up and the stand-in web server
 * behind it.
 */
class TexturesTest
{
    @TempDir
    static Path dir;
    static HttpServer server;

    @BeforeAll
    static void setUp() throws IOException
    {
        server = WebServer.start( 0, Files.createDirectories( dir.resolve( "web" ) ).toFile() );
        // The properties must be set before SkinSystem.init, so the plugin reads the local
        // server's address instead of the public services.
        for ( String setting : new String[] { "skinsystemUrl", "mojangApiUrl", "sessionServerUrl" } )
        {
            System.setProperty( "ely.skinsystem." + setting, "http://127.0.0.1:" + server.getAddress().getPort() );
        }
        SkinSystem.init( new PluginEnvironment()
        {
            public File getDataFolder()
            {
                return dir.resolve( "data" ).toFile();
            }

            public File getPluginFile()
            {
                // No plugin jar exists in this process, so the file is null.
                return null;
            }

            public KeyValuePair getProxyInfo()
            {
                return new KeyValuePair( "test", "1" );
            }

            public org.slf4j.Logger getPluginLogger()
            {
                return new JavaUtilLoggerAdapter( Logger.getLogger( "test" ), "test" );
            }
        } );
    }

    @AfterAll
    static void tearDown()
    {
        server.stop( 0 );
    }

    @Test
    void profilesKeepThePropertiesInOrderWithOptionalSignatures()
    {
        ProfileData profile = new Gson().fromJson( "{\"id\": \"1\", \"name\": \"Alice\", \"properties\": ["
                + "{\"name\": \"textures\", \"value\": \"V\", \"signature\": \"S\"}, {\"name\": \"cape\", \"value\": \"C\"}]}", ProfileData.class );
        // The second property has no signature key, and Gson leaves that field null.
        assertEquals( 2, profile.properties.size() );
        assertEquals( "textures", profile.properties.get( 0 ).name );
        assertEquals( "S", profile.properties.get( 0 ).signature );
        assertEquals( "cape", profile.properties.get( 1 ).name );
        assertNull( profile.properties.get( 1 ).signature );
    }

    @Test
    void aMojangAnswerIsReusedUntilItIsDropped() throws IOException
    {
        PluginIT.serveMojang( dir.resolve( "web" ), "Bob", "V1" );
        assertEquals( "V1", SkinSystem.getTextures( "Bob" ).value );
        PluginIT.serveMojang( dir.resolve( "web" ), "Bob", "V2" );
        // The new V2 files are ignored, which shows the first answer for Bob was cached.
        assertEquals( "V1", SkinSystem.getTextures( "Bob" ).value );
        // Removing Bob's entry from the cache store makes the next lookup fetch V2 from the
        // server.
        SkinSystem.getCacheStore().remove( "Bob" );
        assertEquals( "V2", SkinSystem.getTextures( "Bob" ).value );
    }

    @Test
    void aVersionCheckWithNoVersionListEndsQuietlySoTheNextOneRuns()
    {
        // The stand-in web server has no versions.json.
        System.setProperty( "ely.skinsystem.versionsUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/versions.json" );
        VersionCheckNotifier notifier = new VersionCheckNotifier();
        // The server has no versions.json, so the task must catch the failed request instead of
        // throwing out of run.
        assertDoesNotThrow( new VersionCheckTask( VersionChecker.create( notifier ), notifier )::run );
    }

    @Test
    void anExistingTexturesPropertyIsReplacedNotDoubled() throws IOException
    {
        PluginIT.serve( dir.resolve( "web" ), "textures/signed/Alice", PluginIT.profile( "Alice", "V", "\"signature\": \"S\"" ) );
        InitialHandler connection = new InitialHandler( "Alice" );
        // The dynamic proxy answers getName and getUniqueId itself and returns the connection for
        // every other method, such as getPendingConnection.
        ProxiedPlayer player = (ProxiedPlayer) Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { ProxiedPlayer.class },
                (self, method, args) -> method.getName().equals( "getName" ) ? "Alice"
                        : method.getName().equals( "getUniqueId" ) ? connection.getUniqueId() : connection );
        new ProfileInjector().inject( player );
        // The second injection must replace the textures property, not append another one, so
        // exactly one property remains.
        new ProfileInjector().inject( player );
        LoginResult.Property[] properties = connection.getLoginProfile().getProperties();
        assertEquals( 1, properties.length );
        assertEquals( "V", properties[0].getValue() );
        assertEquals( "S", properties[0].getSignature() );
    }
}
