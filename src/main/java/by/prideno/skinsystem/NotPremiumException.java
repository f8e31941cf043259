/*
 * Wraps any non-texture failure of MojangTextureSource's username lookup, keeping the original
 * exception as its cause.
 */
package by.prideno.skinsystem;

public final class NotPremiumException extends TextureException
{
    NotPremiumException(MojangTextureSource mojangTextureSource, Throwable cause) {
        super("The specified username is not a premium user.", cause);
    }
}
