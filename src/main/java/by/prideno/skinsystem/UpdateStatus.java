/*
 * Declares two yes-or-no queries about update state, isAvailable and isUnknown.
 */
package by.prideno.skinsystem;

public interface UpdateStatus
{

    boolean isAvailable();

    boolean isUnknown();

}
