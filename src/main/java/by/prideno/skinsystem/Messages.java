/*
 * Fetches texts from a MessageSource and fills placeholders with one MessageFormat built for that
 * source's locale.
 */
package by.prideno.skinsystem;

import java.text.MessageFormat;

public final class Messages
{
    private final MessageSource source;
    private final MessageFormat format;

    public Messages(MessageSource source)
    {
        this.source = source;
        this.format = new MessageFormat( "", this.source.getLocale() );
    }

    public final String get(String key)
    {
        return this.source.getString( key );
    }

    public final String format(String key, Object... arguments)
    {
        // Apostrophes in the pattern act as MessageFormat quotes here, unlike in get.
        String pattern = get( key );
        this.format.applyPattern( pattern );
        return this.format.format( arguments );
    }
}
