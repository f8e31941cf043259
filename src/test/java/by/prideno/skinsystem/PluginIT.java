/*
 * Runs the built plugin jar in a separate proxy process that is fed console lines, against a local
 * HTTP server that answers with files written under a temporary web folder. The tests check the
 * proxy's printed output, the config and list files, and the downloaded jar. Each test gets a
 * fresh server on a free port and a fresh proxy folder from setUp. Tests write the server's files
 * before starting the proxy or between logins, then drive it with ProxyRun.answer and await, which
 * match output lines by prefix or by substring.
 */
package by.prideno.skinsystem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.WebServer;

/**
 * What the plugin does, run through the plugin jar as the stand-in proxy loads it, against the
 * stand-in web server.
 */
class PluginIT
{
    /**
     * Prefix the proxy prints before anything sent to the console sender; answer strips it,
     * leaving only the message text.
     */
    static final String CONSOLE = "to CONSOLE: ";
    /**
     * Compared only as parsed JSON, so the key order and spacing the plugin writes do not matter.
     */
    static final String DEFAULT_CONFIG = "{\"serverKey\":\"\",\"allowMojangTextures\":true,\"locale\":\"en-US\",\"debug\":false}";

    @TempDir
    Path dir;
    HttpServer server;
    String url;
    ProxyRun proxy;

    @BeforeEach
    void setUp() throws IOException
    {
        // Port 0 is passed and the bound port is read back from getAddress, so tests never clash
        // over a fixed port.
        server = WebServer.start( 0, Files.createDirectories( dir.resolve( "web" ) ).toFile() );
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // ProxyRun copies the plugin jar into this folder's plugins directory, so every test
        // starts without a config or data files.
        proxy = new ProxyRun( Files.createDirectories( dir.resolve( "proxy" ) ) );
    }

    @AfterEach
    void tearDown()
    {
        // Forcibly ends a proxy that a failed assertion left running; it does nothing when start
        // was never called.
        proxy.close();
        server.stop( 0 );
    }

    @Test
    void enableWritesTheDefaultConfigOnFirstUseAndWarnsOfAnotherSkinPlugin() throws Exception
    {
        // Builds a second plugin jar named ChangeSkin whose bungee.yml points at OtherSkinPlugin,
        // with that class's bytes copied from the test classpath, so the proxy loads it next to
        // this plugin.
        try ( JarOutputStream jar = new JarOutputStream( Files.newOutputStream( proxy.plugins.resolve( "ChangeSkin.jar" ) ) ) )
        {
            jar.putNextEntry( new JarEntry( "bungee.yml" ) );
            jar.write( "name: ChangeSkin\nmain: by.prideno.skinsystem.OtherSkinPlugin\n".getBytes( StandardCharsets.UTF_8 ) );
            jar.putNextEntry( new JarEntry( "by/prideno/skinsystem/OtherSkinPlugin.class" ) );
            jar.write( getClass().getResourceAsStream( "OtherSkinPlugin.class" ).readAllBytes() );
        }
        proxy.start( url );
        // Right after the enable line there is no config yet; the help command below is what
        // creates it, so this check must come before any command.
        assertFalse( Files.exists( config() ) );

        assertEquals( message( "help" ), proxy.answer( "ely-skin-help", CONSOLE ) );
        assertEquals( JsonParser.parseString( DEFAULT_CONFIG ), JsonParser.parseString( Files.readString( config() ) ) );
        // await searches all output since the start, so the warning may have been printed before
        // the help answer.
        proxy.await( "May be interfering with another skin plugin." );
        proxy.stop();
    }

    @Test
    void configIsMigratedFromTheLegacyFileReadWhenPresentAndRecreatedAfterAParseError() throws Exception
    {
        serveMojang( "Bob", "MOJANG-BOB" );
        Path legacy = Files.createDirectories( proxy.plugins.resolve( "Ely.by_Skinsystem" ) ).resolve( "config.yml" );
        // Legacy YAML uses capitalized keys; after migration serverKey should be "abc" and
        // allowMojangTextures false.
        Files.writeString( legacy, "ServerKey: \"abc\"\nAllowMojangTextures: false\n" );
        proxy.start( url );
        assertEquals( message( "help" ), proxy.answer( "ely-skin-help", CONSOLE ) );
        // DEFAULT_CONFIG holds one "" and one true, so the replacements give serverKey "abc",
        // allowMojangTextures false, debug false and locale unchanged.
        assertEquals( JsonParser.parseString( DEFAULT_CONFIG.replace( "\"\"", "\"abc\"" ).replace( "true", "false" ) ), JsonParser.parseString( Files.readString( config() ) ) );
        assertFalse( Files.exists( legacy ) );
        proxy.stop();

        proxy.start( url );
        // The second start reads the migrated file: Mojang textures are not allowed, so Bob, who
        // is served only by the Mojang paths, gets no properties.
        assertEquals( "(none)", proxy.answer( "login Bob", "profile Bob: " ) );
        proxy.stop();

        // Truncated JSON forces the parse error that makes the plugin rewrite the defaults.
        Files.writeString( config(), "{\"serverKey\": " );
        proxy.start( url );
        assertEquals( message( "help" ), proxy.answer( "ely-skin-help", CONSOLE ) );
        proxy.await( "Data cannot be parsed, the configuration file will be re-created" );
        assertEquals( JsonParser.parseString( DEFAULT_CONFIG ), JsonParser.parseString( Files.readString( config() ) ) );
        proxy.stop();
    }

    @Test
    void helpAnswersTheHelpMessageAndRefusesArguments() throws Exception
    {
        proxy.start( url );
        assertEquals( message( "help" ), proxy.answer( "ely-skin-help", CONSOLE ) );
        assertEquals( "Too many arguments", proxy.answer( "ely-skin-help me", CONSOLE ) );
        proxy.stop();
    }

    @Test
    void loginPutsTheSkinSystemTexturesOrElseMojangsIntoTheProfile() throws Exception
    {
        // Alice has signed skin-system textures, Dave has unsigned ones, Busy answers 429 with no
        // body, and Down closes the exchange without any response.
        serve( "textures/signed/Alice", profile( "Alice", "ELY-ALICE", "\"signature\": \"SIG\"" ) );
        serveMojang( "Bob", "MOJANG-BOB" );
        serve( "textures/signed/Dave", profile( "Dave", "ELY-DAVE", null ) );
        server.createContext( "/textures/signed/Busy", exchange ->
        {
            exchange.sendResponseHeaders( 429, -1 );
            exchange.close();
        } );
        server.createContext( "/textures/signed/Down", exchange -> exchange.close() );
        Files.createDirectories( proxy.dataFolder );
        // Only debug is written; the test then expects the textures errors for Dave to appear in
        // the log.
        Files.writeString( config(), "{\"debug\": true}" );
        proxy.start( url );

        assertEquals( "textures value=ELY-ALICE signature=SIG", proxy.answer( "login Alice", "profile Alice: " ) );
        // Nothing is served at textures/signed/Bob, so Bob's textures come from the Mojang profile
        // and session paths.
        assertEquals( "textures value=MOJANG-BOB signature=SIG", proxy.answer( "login Bob", "profile Bob: " ) );
        assertEquals( "(none)", proxy.answer( "login Carol", "profile Carol: " ) );
        // Dave's skin-system answer has no signature and is rejected, and since no Mojang files
        // exist for him he ends with no properties.
        assertEquals( "(none)", proxy.answer( "login Dave", "profile Dave: " ) );
        proxy.await( "Unable to get textures for Dave" );
        proxy.await( "TextureException: Textures property should have a signature" );
        assertEquals( "(none)", proxy.answer( "login Busy", "profile Busy: " ) );
        // A 429 answer leads to the registrationMandatory message rather than a silent empty
        // profile.
        proxy.await( message( "registrationMandatory" ) );
        // A request that fails gives its own error, not a null connection.
        assertEquals( "(none)", proxy.answer( "login Down", "profile Down: " ) );
        assertTrue( proxy.output.stream().noneMatch( line -> line.contains( "NullPointerException" ) ) );

        // A player in the Mojang list gets Mojang's skin, though the skin system has one.
        serveMojang( "Alice", "MOJANG-ALICE" );
        // The reply is awaited only so the list change is in place before the next login.
        proxy.answer( "ely-skin-mojang Alice", CONSOLE );
        assertEquals( "textures value=MOJANG-ALICE signature=SIG", proxy.answer( "login Alice", "profile Alice: " ) );

        // Mojang's answer is cached for ten seconds, and dropped at pre-login on a thread of its
        // own, which that login does not wait for; the next login gets the new answer.
        serveMojang( "Alice", "MOJANG-ALICE-2" );
        // This answer is not checked, since it may still be the cached MOJANG-ALICE while the drop
        // runs in parallel.
        proxy.answer( "login Alice", "profile Alice: " );
        // Gives the background drop time to finish before the next login reads the cache.
        ProxyRun.sleep( 200 );
        assertEquals( "textures value=MOJANG-ALICE-2 signature=SIG", proxy.answer( "login Alice", "profile Alice: " ) );
        proxy.stop();
    }

    @Test
    void mojangTogglesTheNameInTheListThatLastsAcrossARestart() throws Exception
    {
        // The list lives in the plugin's data folder and survives proxy restarts.
        Path list = proxy.dataFolder.resolve( "mojang-preferring.txt" );
        proxy.start( url );
        // From the console a name is required, because the console cannot toggle itself.
        assertEquals( "No player specified but executed not by player", proxy.answer( "ely-skin-mojang", CONSOLE ) );
        assertEquals( "Too many arguments", proxy.answer( "ely-skin-mojang Alice Bob", CONSOLE ) );
        assertEquals( message( "mojangAdded", "Alice" ), proxy.answer( "ely-skin-mojang Alice", CONSOLE ) );
        assertEquals( List.of( "Alice" ), Files.readAllLines( list ) );

        // Bob has only mojang_self, so he may toggle his own name but not anyone else's.
        proxy.answer( "login Bob elyby-skinsystem.command.mojang_self", "profile Bob: " );
        assertEquals( "You do not have permission to use this command", proxy.answer( "chat Bob /ely-skin-mojang Alice", "to Bob: " ) );
        assertEquals( message( "mojangAdded", "Bob" ), proxy.answer( "chat Bob /ely-skin-mojang", "to Bob: " ) );
        // Carol also has mojang_all, so she can toggle Bob, whom the earlier command put on the
        // list, and this removes him.
        proxy.answer( "login Carol elyby-skinsystem.command.mojang_self elyby-skinsystem.command.mojang_all", "profile Carol: " );
        assertEquals( message( "mojangRemoved", "Bob" ), proxy.answer( "chat Carol /ely-skin-mojang Bob", "to Carol: " ) );
        proxy.stop();

        proxy.start( url );
        // Alice was added before the restart, so toggling her now removes her and leaves the file
        // empty.
        assertEquals( message( "mojangRemoved", "Alice" ), proxy.answer( "ely-skin-mojang Alice", CONSOLE ) );
        assertEquals( List.of(), Files.readAllLines( list ) );
        proxy.stop();
    }

    @Test
    void anOutdatedPluginIsLoggedAndPlayersWhoMayUpdateAreTold() throws Exception
    {
        // The beta entry carries the running jar's hash so the plugin recognizes its own version,
        // and 0.2.1 sorts above 0.2.0-beta, so it counts as outdated.
        serveVersions( sha256( Files.readAllBytes( ProxyRun.PLUGIN_JAR ) ), sha256( new byte[ 0 ] ) );
        proxy.start( url );
        proxy.await( "Current plugin version is outdated." );
        proxy.answer( "login Admin elyby-skinsystem.command.update", "profile Admin: " );
        proxy.answer( "login Guest", "profile Guest: " );
        // Only Admin holds the update permission, so only Admin is told about 0.2.1 and the update
        // command.
        assertEquals( "to Admin: " + message( "pluginUpdateAvailable", "0.2.1", "/ely-skin-update" ), proxy.await( "to Admin: " ) );
        // A missing message can only be checked after waiting, so half a second passes before
        // asserting that Guest received nothing.
        ProxyRun.sleep( 500 );
        assertTrue( proxy.output.stream().noneMatch( line -> line.startsWith( "to Guest: " ) ) );
        proxy.stop();

        // "0000" matches no jar's hash, so the running build is not a listed version.
        serveVersions( "0000", sha256( new byte[ 0 ] ) );
        proxy.start( url );
        proxy.await( "You're using unsupported version." );
        proxy.stop();
    }

    @Test
    void updateDownloadsTheNewestJarChecksItAndStopsTheProxy() throws Exception
    {
        // The file served first has different content, so its hash does not match nextSha256 and
        // the update must refuse it.
        byte[] newJar = "the next version".getBytes( StandardCharsets.UTF_8 );
        Path download = proxy.plugins.resolve( "skinsystem-0.2.1.jar" );
        serveVersions( sha256( Files.readAllBytes( ProxyRun.PLUGIN_JAR ) ), sha256( newJar ) );
        serve( "files/skinsystem-0.2.1.jar", "not the next version" );
        proxy.start( url );
        proxy.await( "Current plugin version is outdated." );

        assertEquals( message( "tooManyArguments" ), proxy.answer( "ely-skin-update now", CONSOLE ) );
        // A download that breaks off leaves no file behind that would stop the next try.
        server.createContext( "/files/skinsystem-0.2.1.jar", exchange ->
        {
            // A length of 0 makes HttpServer send a chunked body; four bytes go out and then the
            // exchange breaks off.
            exchange.sendResponseHeaders( 200, 0 );
            exchange.getResponseBody().write( newJar, 0, 4 );
            exchange.getResponseBody().flush();
            throw new IOException( "connection lost" );
        } );
        // The more specific context overrides the file served at the same path until it is
        // removed.
        assertEquals( message( "cantPerformPluginUpdate" ), proxy.answer( "ely-skin-update", CONSOLE ) );
        assertFalse( Files.exists( download ) );
        server.removeContext( "/files/skinsystem-0.2.1.jar" );
        // With the context gone, the file with the wrong content is served, fails the hash check,
        // and again leaves no file behind.
        assertEquals( message( "cantPerformPluginUpdate" ), proxy.answer( "ely-skin-update", CONSOLE ) );
        assertFalse( Files.exists( download ) );

        serve( "files/skinsystem-0.2.1.jar", new String( newJar, StandardCharsets.UTF_8 ) );
        proxy.send( "ely-skin-update" );
        // The update stops the proxy by itself, so no end line is sent; waitForExit still requires
        // exit code 0.
        proxy.waitForExit();
        assertArrayEquals( newJar, Files.readAllBytes( download ) );
        // After a successful update the running plugin's jar is gone from plugins, leaving only
        // the new one.
        assertFalse( Files.exists( proxy.plugins.resolve( ProxyRun.PLUGIN_JAR.getFileName() ) ) );
    }

    @Test
    void skinAndSetskinSayThatSkinsComeFromTheSkinSystem() throws Exception
    {
        proxy.start( url );
        proxy.answer( "login Alice", "profile Alice: " );
        // Both skin commands, with or without an argument, give the same answer.
        assertEquals( message( "skinsControlledByEly" ), proxy.answer( "chat Alice /skin", "to Alice: " ) );
        assertEquals( message( "skinsControlledByEly" ), proxy.answer( "chat Alice /setskin Bob", "to Alice: " ) );
        proxy.stop();
    }

    private Path config()
    {
        return proxy.dataFolder.resolve( "config.json" );
    }

    static String message(String key, Object... arguments)
    {
        // Fills placeholders such as {0} with MessageFormat, so message("mojangAdded", "Alice")
        // gives the exact line the proxy should print.
        return MessageFormat.format( ResourceBundle.getBundle( "by/prideno/skinsystem/i18n" ).getString( key ), arguments );
    }

    static String profile(String name, String textures, String signature)
    {
        // The id is the lowercased name plus "-id", and the signature is a ready JSON fragment or
        // null; profile("Dave", "ELY-DAVE", null) gives a textures property with no signature key.
        return "{\"id\": \"" + name.toLowerCase() + "-id\", \"name\": \"" + name + "\", \"properties\": [{\"name\": \"textures\", \"value\": \""
                + textures + "\"" + ( signature == null ? "" : ", " + signature ) + "}]}";
    }

    void serve(String path, String body) throws IOException
    {
        serve( dir.resolve( "web" ), path, body );
    }

    void serveMojang(String name, String textures) throws IOException
    {
        serveMojang( dir.resolve( "web" ), name, textures );
    }

    /**
     * Serves the file that the stand-in web server answers the path with.
     */
    static void serve(Path web, String path, String body) throws IOException
    {
        // Relative request paths map onto the web folder; parents are created so nested paths such
        // as textures/signed/Alice can be written.
        Path file = web.resolve( path );
        Files.createDirectories( file.getParent() );
        Files.writeString( file, body );
    }

    /**
     * Serves Mojang's uuid of the player and its session profile, with signed textures.
     */
    static void serveMojang(Path web, String name, String textures) throws IOException
    {
        // The name lookup gives the id, and the session profile is stored under that id, so Bob is
        // served at session/minecraft/profile/bob-id.
        serve( web, "users/profiles/minecraft/" + name, "{\"id\": \"" + name.toLowerCase() + "-id\", \"name\": \"" + name + "\"}" );
        serve( web, "session/minecraft/profile/" + name.toLowerCase() + "-id", profile( name, textures, "\"signature\": \"SIG\"" ) );
    }

    void serveVersions(String currentSha256, String nextSha256) throws IOException
    {
        // Two versions are listed: the current 0.2.0-beta and the newer 0.2.1, whose download URL
        // points back at this server.
        serve( "versions.json", "{\"versions\": {"
                + "\"0.2.0-beta\": {\"sha256\": \"" + currentSha256 + "\", \"downloadUrl\": \"" + url + "/files/skinsystem-0.2.0-beta.jar\", \"changelog\": \"\", \"releaseTime\": 1780000000},"
                + "\"0.2.1\": {\"sha256\": \"" + nextSha256 + "\", \"downloadUrl\": \"" + url + "/files/skinsystem-0.2.1.jar\", \"changelog\": \"\", \"releaseTime\": 1790000000}}}" );
    }

    static String sha256(byte[] data) throws Exception
    {
        // Hex form of the SHA-256 digest, the same form written into versions.json.
        return HexUtils.toHex( MessageDigest.getInstance( "SHA-256" ).digest( data ) );
    }
}
