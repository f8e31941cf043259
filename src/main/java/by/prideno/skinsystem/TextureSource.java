/*
 * Looks up the textures profile property for a username, failing with a TextureException.
 */
package by.prideno.skinsystem;

public interface TextureSource
{

    ProfileProperty getTextures(String username) throws TextureException;

}
