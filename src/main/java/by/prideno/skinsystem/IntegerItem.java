/*
 * Holds a numeric version component as a BigInteger, so digit runs of any length never overflow.
 * It compares with other items by their type code: against another number by value, against a
 * qualifier (1) or a sub-list (2) always greater, and against a missing component as equal only
 * when zero.
 */
package by.prideno.skinsystem;

import java.math.BigInteger;

/**
 * Numeric component of a version; getType() reports 0 for it. It sorts above qualifiers and
 * sub-lists, so 1.1 > 1-sp and 1.1 > 1-1.
 */
final class IntegerItem implements Item
{
    private final BigInteger value;

    IntegerItem(String digits)
    {
        // BigInteger drops leading zeros, so "007" and "7" compare equal; the parser only passes
        // non-empty digit runs or "0".
        this.value = new BigInteger( digits );
    }

    public final int getType()
    {
        return 0;
    }

    public final boolean isNull()
    {
        return value.signum() == 0;
    }

    public final int compareTo(Item item)
    {
        if ( item == null )
        {
            return isNull() ? 0 : 1; // 1.0 == 1, 1.1 > 1
        }

        switch ( item.getType() )
        {
            case 0:
            {
                return value.compareTo( ((IntegerItem) item).value );
            }

            case 1:
            case 2:
            {
                return 1;
            }

            default:
            {
                throw new RuntimeException( "invalid item: " + item.getClass() );
            }
        }
    }

    public final String toString()
    {
        return value.toString();
    }
}
