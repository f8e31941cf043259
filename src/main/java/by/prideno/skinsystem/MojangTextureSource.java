/*
 * Gets a signed texture profile in two requests. The username is first looked up for its id. That
 * id is then used to ask the session server for the profile with signatures included. The base
 * addresses of both services come from system properties.
 */
package by.prideno.skinsystem;

import java.net.URLEncoder;

public final class MojangTextureSource extends AbstractTextureSource
{
    @Override
    protected ProfileData fetchProfile(String username) throws TextureException {
        final String uuid = fetchUuid(username);
        return fetchSessionProfile(uuid);
    }

    private String fetchUuid(String username) throws TextureException
    {
        try {
            final String url = String.format("%s/users/profiles/minecraft/%s", System.getProperty("ely.skinsystem.mojangApiUrl", "https://api.mojang.com"), URLEncoder.encode(username, "UTF-8"));
            final MojangProfile profile = fetchJson(url, MojangProfile.class);
            // The returned name must match ignoring case. A mismatch, a parse failure or a null
            // profile all end as NotPremiumException, while texture exceptions pass through; for
            // example, NoSkinException on status 204 reaches the caller unchanged.
            if (!profile.name.equalsIgnoreCase(username)) {
                throw new IllegalArgumentException("name");
            }
            return profile.id;
        } catch (TextureException e) {
            throw e;
        } catch (Exception e) {
            throw new NotPremiumException(this, e);
        }
    }

    private ProfileData fetchSessionProfile(String uuid) throws TextureException
    {
        try {
            // The id is inserted as returned, without encoding.
            return fetchJson(String.format("%s/session/minecraft/profile/%s?unsigned=false", System.getProperty("ely.skinsystem.sessionServerUrl", "https://sessionserver.mojang.com"), uuid), ProfileData.class);
        } catch (TextureException e) {
            throw e;
        } catch (Exception e) {
            throw new TextureException(e);
        }
    }
}
