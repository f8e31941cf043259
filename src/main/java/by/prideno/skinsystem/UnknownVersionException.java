/*
 * Thrown by VersionChecker.getCurrentVersion when the running plugin's hash matches the sha256 of
 * no listed version.
 */
package by.prideno.skinsystem;

public final class UnknownVersionException extends Exception
{
    public UnknownVersionException()
    {
        super("The current version of the plugin is not comparable to any known version. " +
                "This can be if you use the dev version or the jar file has been modified.");
    }
}
