/*
 * Unchecked, as a NullPointerException subclass; VersionChecker throws it while no version list is
 * loaded.
 */
package by.prideno.skinsystem;

public final class NotInitializedException extends NullPointerException
{

}
