/*
 * Fetches a signed texture profile by username from a skin service. The service's base address
 * comes from a system property, and a fixed token is passed in the query. openConnection is
 * overridden so that HTTP 429 raises RegistrationRequiredException instead of
 * TooManyRequestsException.
 */
package by.prideno.skinsystem;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public final class ElyTextureSource extends AbstractTextureSource
{
    private final String token;

    public ElyTextureSource(String token)
    {
        this.token = token;
    }

    @Override
    protected ProfileData fetchProfile(final String username) throws TextureException {
        try {
            // URLEncoder uses form encoding, so a space becomes "+". The token is inserted without
            // encoding.
            final String usernameEncoded = URLEncoder.encode(username, "UTF-8");
            return this.fetchJson(String.format("%s/textures/signed/%s?token=%s", System.getProperty("ely.skinsystem.skinsystemUrl", "http://skinsystem.prideno.by"), usernameEncoded, token), ProfileData.class);
        } catch (TextureException e) {
            // Texture exceptions such as NoSkinException pass through unchanged; anything else,
            // I/O errors included, is wrapped.
            throw e;
        } catch (Exception e) {
            throw new TextureException(e);
        }
    }

    @Override
    protected HttpURLConnection openConnection(String url) throws RegistrationRequiredException, NoSkinException, IOException {
        try {
            return super.openConnection(url);
        } catch (TooManyRequestsException e) {
            throw new RegistrationRequiredException(this);
        }
    }
}
