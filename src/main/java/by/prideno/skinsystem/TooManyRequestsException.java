/*
 * Thrown by AbstractTextureSource.openConnection when the server answers HTTP 429.
 */
package by.prideno.skinsystem;

public final class TooManyRequestsException extends TextureException
{

    public TooManyRequestsException() {
        super("he client has sent too many requests within a certain amount of time.");
    }

}
