package by.prideno.skinsystem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * Orders version names: 0.2.0-beta < 0.2.0 < 0.2.1 < 0.10.0, 1.0-rc1 < 1.0 < 1.0-sp1, and 1.0.0
 * equals 1. A name is split at '.', '-' and at each change between digits and letters.
 */
final class ComparableVersion implements Comparable<ComparableVersion>
{
    private final ListItem items = new ListItem();

    ComparableVersion(String version)
    {
        final String text = version.toLowerCase( Locale.ENGLISH );
        final Deque<ListItem> lists = new ArrayDeque<ListItem>();
        ListItem list = items;
        lists.push( list );
        boolean digits = false;
        int start = 0;

        for ( int i = 0; i < text.length(); i++ )
        {
            final char c = text.charAt( i );
            if ( c == '.' || c == '-' )
            {
                list.add( i == start ? new IntegerItem( "0" ) : parseItem( digits, text.substring( start, i ) ) );
                start = i + 1;

                // 1.0-x compares as 1-x, and a dash between digits opens a sub-list, so 1-1 < 1.1
                if ( c == '-' && digits )
                {
                    list.normalize();
                    if ( i + 1 < text.length() && Character.isDigit( text.charAt( i + 1 ) ) )
                    {
                        final ListItem sub = new ListItem();
                        list.add( sub );
                        list = sub;
                        lists.push( sub );
                    }
                }
            }
            else
            {
                final boolean digit = Character.isDigit( c );
                if ( digit != digits && i > start )
                {
                    list.add( digits ? new IntegerItem( text.substring( start, i ) ) : new StringItem( text.substring( start, i ), true ) );
                    start = i;
                }
                digits = digit;
            }
        }

        if ( start < text.length() )
        {
            list.add( parseItem( digits, text.substring( start ) ) );
        }

        // Innermost lists first, so a sub-list that becomes empty is dropped from its parent too.
        for ( ListItem each : lists )
        {
            each.normalize();
        }
    }

    private static Item parseItem(boolean digits, String text)
    {
        return digits ? new IntegerItem( text ) : new StringItem( text, false );
    }

    public final int compareTo(ComparableVersion other)
    {
        return items.compareTo( other.items );
    }

    public final String toString()
    {
        return items.toString();
    }
}
