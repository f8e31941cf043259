/*
 * One qualifier in a version string, ranked by its place in a fixed list from alpha to sp, where
 * the empty string marks a plain release. Known qualifiers map to their index as a string, unknown
 * ones to "7-" plus the text, and the strings are compared lexically, so unknown qualifiers rank
 * above sp and among themselves alphabetically.
 */
package by.prideno.skinsystem;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

final class StringItem implements Item
{
    private static final List<String> qualifierList;

    private static final Properties aliases;

    private static final String[] qualifiers;

    private static final String releaseIndex;
    static
    {
        qualifiers = new String[]{ "alpha", "beta", "milestone", "rc", "snapshot", "", "sp" };
        qualifierList = Arrays.asList( qualifiers );

        aliases = new Properties();
        aliases.put( "ga", "" );
        aliases.put( "final", "" );
        aliases.put( "cr", "rc" );

        // The release marker sits at index 5, so releaseIndex is "5".
        releaseIndex = String.valueOf( qualifierList.indexOf( "" ) );
    }
    private String value;

    public StringItem(String value, boolean followedByDigit)
    {
        // A lone a, b or m directly before a digit is shorthand, so a1 gives alpha; aliases then
        // turn ga and final into the release marker and cr into rc.
        if ( followedByDigit && value.length() == 1 )
        {
            switch ( value.charAt( 0 ) )
            {
                case 'a':
                {
                    value = "alpha";
                    break;
                }
                case 'b':
                {
                    value = "beta";
                    break;
                }
                case 'm':
                {
                    value = "milestone";
                    break;
                }
            }
        }
        this.value = aliases.getProperty( value, value );
    }

    public final int getType()
    {
        return 1;
    }

    public final boolean isNull()
    {
        // Only the empty qualifier maps to index 5, so only it counts as null.
        return ( toComparable( value ).compareTo( releaseIndex ) == 0 );
    }

    private static String toComparable(String qualifier)
    {
        final int i = qualifierList.indexOf( qualifier );

        return i == -1 ? ( qualifierList.size() + "-" + qualifier ) : String.valueOf( i );
    }

    public final int compareTo(Item item)
    {
        // Against null the qualifier meets the release index: rc gives "3" against "5", negative,
        // and sp gives "6", positive.
        if ( item == null )
        {
            // 1-rc < 1, 1-sp > 1
            return toComparable( value ).compareTo( releaseIndex );
        }

        switch ( item.getType() )
        {
            case 0:
            {
                return -1; // 1.any < 1.1
            }

            case 1:
            {
                return toComparable( value ).compareTo( toComparable( ((StringItem) item).value ) );
            }

            case 2:
            {
                return -1; // 1.any < 1-1
            }

            default:
            {
                throw new RuntimeException( "invalid item: " + item.getClass() );
            }
        }
    }

    public final String toString()
    {
        return value;
    }
}
