/*
 * A list of version-part items that compares element by element, padding the shorter list with
 * null so trailing qualifiers decide the order. It ranks above items of type 1 and below items of
 * type 0, and normalize drops trailing items that count as null.
 */
package by.prideno.skinsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

final class ListItem extends ArrayList<Item> implements Item
{
    public final int getType()
    {
        return 2;
    }

    public final boolean isNull()
    {
        return ( size() == 0 );
    }

    /**
     * Walks backwards and stops at the first non-null item, so only a trailing run is removed:
     * (alpha,ga,final) becomes (alpha), while (ga,alpha) is unchanged.
     */
    final void normalize()
    {
        for ( ListIterator<Item> iterator = listIterator( size() ); iterator.hasPrevious(); )
        {
            final Item item = iterator.previous();
            if ( item.isNull() )
            {
                iterator.remove();
            }
            else
            {
                break;
            }
        }
    }

    public final int compareTo(Item item)
    {
        if ( item == null )
        {
            // An empty list equals null; otherwise its first item decides, compared against null.
            return ( size() == 0 ) ? 0 : get( 0 ).compareTo( null );
        }

        switch ( item.getType() )
        {
            case 0:
            {
                return -1;
            }

            case 1:
            {
                return 1;
            }

            case 2:
            {
                final Iterator<Item> left = iterator();
                final Iterator<Item> right = ((ListItem) item).iterator();

                // Example: (beta) against (beta,rc) ties on beta, then rc.compareTo(null) gives
                // "3" against "5", negative, and negating it makes (beta) the greater list.
                while ( left.hasNext() || right.hasNext() )
                {
                    final Item l = left.hasNext() ? left.next() : null;
                    final Item r = right.hasNext() ? right.next() : null;

                    // if this is shorter, then invert the compare and mul with -1
                    final int result = l == null ? ( r == null ? 0 : -1 * r.compareTo( l ) ) : l.compareTo( r );
                    if ( result != 0 )
                    {
                        return result;
                    }
                }
                return 0;
            }

            default:
            {
                throw new RuntimeException( "invalid item: " + item.getClass() );
            }
        }
    }

    public final String toString()
    {
        final StringBuilder buffer = new StringBuilder( "(" );
        for ( final Iterator iter = iterator(); iter.hasNext(); )
        {
            buffer.append( iter.next() );
            if ( iter.hasNext() )
            {
                buffer.append( ',' );
            }
        }
        buffer.append( ')' );

        return buffer.toString();
    }
}
