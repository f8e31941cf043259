/*
 * Migrates the older YAML config once: each line is matched against the two known keys, the values
 * are stripped of quotes and blanks, and the file is deleted after reading so the next load finds
 * none.
 */
package by.prideno.skinsystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LegacyConfigReader
{
    private final File configDir;

    LegacyConfigReader(File configDir)
    {
        this.configDir = configDir;
    }

    final Config read()
    {
        return readFile();
    }

    private Config readFile()
    {
        File configFile = new File( this.configDir, "Ely.by_Skinsystem/config.yml" );
        if ( !configFile.exists() )
        {
            return null;
        }

        Scanner scanner;
        try
        {
            scanner = new Scanner( configFile );
        }
        catch (FileNotFoundException e)
        {
            return null;
        }

        Config config = new Config();
        // Keys must start the line and match case exactly, and at least one character must follow
        // the colon; a later matching line overwrites an earlier one.
        Pattern serverKeyPattern = Pattern.compile( "^ServerKey:(.+)$" );
        Pattern allowMojangPattern = Pattern.compile( "^AllowMojangTextures:(.+)$" );
        while ( scanner.hasNextLine() )
        {
            String line = scanner.nextLine();

            Matcher matcher = serverKeyPattern.matcher( line );
            if ( matcher.matches() )
            {
                config.serverKey = trimValue( matcher.group( 1 ) );
            }

            matcher = allowMojangPattern.matcher( line );
            if ( matcher.matches() )
            {
                String value = trimValue( matcher.group( 1 ) );
                // Only the literal values true and 1 enable it, so a value such as 'yes' or True
                // turns it off.
                config.allowMojangTextures = "true".equals( value ) || "1".equals( value );
            }
        }
        scanner.close();

        // If the file cannot be deleted, null is returned and ConfigStore falls back to defaults.
        if ( !configFile.delete() )
        {
            return null;
        }

        return config;
    }

    private static String trimValue(String value)
    {
        return value.replaceAll( "^[\\s'\"`]+|[\\s'\"`]+$", "" );
    }
}
