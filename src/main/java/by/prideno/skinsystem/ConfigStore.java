/*
 * Loads the plugin settings from config.json in the data folder and writes them back on every
 * load. A missing file falls back to LegacyConfigReader, and a parse or read error falls back to
 * defaults. In each case the result is saved, so the file on disk ends up holding every current
 * key with its value. One Gson instance, set up with pretty printing, serves both reading and
 * writing.
 */
package by.prideno.skinsystem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public final class ConfigStore
{
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static Config load(File dataFolder)
    {
        File file = new File( dataFolder, "config.json" );

        // Creates the data folder when neither the file nor its folder exists; a failure is only
        // printed, and loading goes on.
        if ( !file.exists() && !file.getParentFile().exists() && !file.getParentFile().mkdirs() )
        {
            new IOException( "Can't create directory for config" ).printStackTrace();
        }

        Config config = null;
        try
        {
            config = readJson( file );
        }
        catch (FileNotFoundException ignore)
        {
            // The legacy reader looks one level above the data folder, where the older config
            // lived.
            config = new LegacyConfigReader( dataFolder.getParentFile() ).read();
        }
        catch (JsonParseException e)
        {
            SkinSystem.getLogger().warn( "Data cannot be parsed, the configuration file will be re-created", e );
        }
        catch (IOException e)
        {
            SkinSystem.getLogger().warn( "Cannot read config file", e );
        }
        // Covers the error branches, a null legacy result and an empty file, for which Gson
        // returns null.
        if ( config == null ) config = new Config();

        saveJson( dataFolder, config );
        return config;
    }

    private static Config readJson(File file) throws IOException
    {
        Reader reader = null;
        try
        {
            reader = new FileReader( file );
            return gson.fromJson( reader, Config.class );
        }
        finally
        {
            if ( reader != null ) reader.close();
        }
    }

    private static void saveJson(File dataFolder, Object data)
    {
        Writer writer = null;
        try
        {
            writer = new FileWriter( new File( dataFolder, "config.json" ) );
            if ( data != null )
            {
                gson.toJson( data, data.getClass(), writer );
            }
            else
            {
                gson.toJson( JsonNull.INSTANCE, writer );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if ( writer != null )
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
