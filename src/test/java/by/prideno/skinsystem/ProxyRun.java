package by.prideno.skinsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The stand-in proxy, started as a user starts it, with the built plugin jar in plugins/ and the
 * address settings pointed at a local web server; lines go to its input, and its output is kept.
 */
final class ProxyRun implements AutoCloseable
{
    static final Path PLUGIN_JAR = Path.of( System.getProperty( "pluginJar" ) );

    final Path folder;
    final Path plugins;
    final Path dataFolder;
    final List<String> output = new CopyOnWriteArrayList<>();
    private Process process;
    private Writer input;

    ProxyRun(Path folder) throws IOException
    {
        this.folder = folder;
        this.plugins = Files.createDirectories( folder.resolve( "plugins" ) );
        this.dataFolder = plugins.resolve( "SkinSystem" );
        Files.copy( PLUGIN_JAR, plugins.resolve( PLUGIN_JAR.getFileName() ) );
    }

    ProxyRun start(String webUrl) throws IOException
    {
        output.clear();
        process = new ProcessBuilder( "java", "-Dely.skinsystem.skinsystemUrl=" + webUrl, "-Dely.skinsystem.mojangApiUrl=" + webUrl,
                "-Dely.skinsystem.sessionServerUrl=" + webUrl, "-Dely.skinsystem.versionsUrl=" + webUrl + "/versions.json",
                "-jar", System.getProperty( "proxyJar" ) ).directory( folder.toFile() ).redirectErrorStream( true ).start();
        input = new OutputStreamWriter( process.getOutputStream(), StandardCharsets.UTF_8 );
        Thread reader = new Thread( () ->
        {
            try ( BufferedReader lines = new BufferedReader( new InputStreamReader( process.getInputStream(), StandardCharsets.UTF_8 ) ) )
            {
                for ( String line; ( line = lines.readLine() ) != null; )
                {
                    output.add( line );
                }
            } catch ( IOException ignored )
            {
            }
        } );
        reader.setDaemon( true );
        reader.start();
        await( "Enabled plugin SkinSystem" );
        return this;
    }

    void send(String line) throws IOException
    {
        input.write( line + "\n" );
        input.flush();
    }

    /**
     * The first line of output, since the start, that holds the text; fails after 15 seconds.
     */
    String await(String text)
    {
        return find( 0, line -> line.contains( text ), "\"" + text + "\"" );
    }

    /**
     * Sends the line and gives the rest of the first line after it that starts with the prefix,
     * such as "to CONSOLE: " or "profile Alice: ".
     */
    String answer(String line, String prefix) throws IOException
    {
        int before = output.size();
        send( line );
        return find( before, each -> each.startsWith( prefix ), "\"" + prefix + "\" after \"" + line + "\"" ).substring( prefix.length() );
    }

    private String find(int from, Predicate<String> match, String what)
    {
        long end = System.currentTimeMillis() + 15000;
        while ( System.currentTimeMillis() < end )
        {
            for ( int i = from; i < output.size(); i++ )
            {
                if ( match.test( output.get( i ) ) )
                {
                    return output.get( i );
                }
            }
            sleep( 50 );
        }
        return fail( "no " + what + " in:\n" + String.join( "\n", output ) );
    }

    /**
     * Ends the input and waits for the proxy to exit.
     */
    void stop() throws Exception
    {
        if ( process.isAlive() )
        {
            send( "end" );
        }
        waitForExit();
    }

    void waitForExit() throws InterruptedException
    {
        if ( !process.waitFor( 15, TimeUnit.SECONDS ) )
        {
            process.destroyForcibly();
            fail( "the proxy did not stop:\n" + String.join( "\n", output ) );
        }
        assertEquals( 0, process.exitValue() );
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep( millis );
        } catch ( InterruptedException e )
        {
            throw new IllegalStateException( e );
        }
    }

    @Override
    public void close()
    {
        if ( process != null )
        {
            process.destroyForcibly();
        }
    }
}
