/*
 * Thrown by AbstractTextureSource.openConnection when the server answers HTTP 204 No Content.
 */
package by.prideno.skinsystem;

public final class NoSkinException extends TextureException
{

    public NoSkinException() {
        super("The specified username does not have a skin.");
    }
}
