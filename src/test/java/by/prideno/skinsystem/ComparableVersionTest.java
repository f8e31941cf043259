/*
 * Checks the version ordering with chains of names that must ascend, comparing each neighbouring
 * pair in both directions. It also checks two names that must equal "1" once trailing zeros and
 * the "ga" qualifier are normalized away.
 */
package by.prideno.skinsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ComparableVersionTest
{
    @Test
    void versionsAreOrderedByNumbersThenQualifiers()
    {
        assertAscending( "0.2.0-beta", "0.2.0", "0.2.1", "0.10.0" );
        assertAscending( "1.0-alpha", "1.0-b2", "1.0-rc1", "1.0", "1.0-sp1", "1-1", "1.1" );
        assertEquals( 0, new ComparableVersion( "1.0.0" ).compareTo( new ComparableVersion( "1" ) ) );
        // The name is lowercased before splitting, so "GA" is compared as "ga", which the test
        // expects to count as the plain release.
        assertEquals( 0, new ComparableVersion( "1.0-GA" ).compareTo( new ComparableVersion( "1" ) ) );
    }

    private static void assertAscending(String... names)
    {
        for ( int i = 1; i < names.length; i++ )
        {
            ComparableVersion lower = new ComparableVersion( names[i - 1] );
            ComparableVersion higher = new ComparableVersion( names[i] );
            // Both directions are asserted, so a compareTo that is not antisymmetric fails on the
            // pair named in the message.
            assertTrue( lower.compareTo( higher ) < 0 && higher.compareTo( lower ) > 0, names[i - 1] + " < " + names[i] );
        }
    }
}
