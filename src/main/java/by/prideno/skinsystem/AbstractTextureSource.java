/*
 * Turns a username into its signed "textures" profile property for the concrete sources.
 * getTextures asks the ProfileCache first. On a miss it calls the subclass's fetchProfile, which
 * in ElyTextureSource and MojangTextureSource fetches JSON through fetchJson and openConnection.
 * Only a property that is named "textures" and carries a signature is stored back in the cache.
 * openConnection turns status 204 and 429 into exceptions, and logs network failures before
 * rethrowing them. setCache can swap the cache at any time; until then a NullProfileCache is used.
 */
package by.prideno.skinsystem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AbstractTextureSource implements TextureSource
{
    /**
     * One Gson instance with default settings, shared by every source for parsing responses.
     */
    private static final Gson gson = new GsonBuilder().create();

    private ProfileCache cache = new NullProfileCache();

    protected abstract ProfileData fetchProfile(String username) throws TextureException;

    @Override
    public final ProfileProperty getTextures(String username) throws TextureException
    {
        // A null from the cache means a miss. The profile is fetched and cached only after it
        // passes the checks below, so a failed lookup is tried again on the next call.
        ProfileProperty textures = cache.get(username);
        if (textures == null) {
            ProfileData profileInfo = fetchProfile(username);

            ProfileProperty textureProperty = null;
            // The first property named exactly "textures" is taken; the match is case-sensitive.
            for (ProfileProperty property : profileInfo.properties) {
                if (property.name.equals("textures")) {
                    textureProperty = property;
                    break;
                }
            }

            if (textureProperty == null) {
                throw new TextureException("Unable to find textures property");
            } else if (textureProperty.signature == null) {
                // Sanity check
                throw new TextureException("Textures property should have a signature");
            }

            textures = textureProperty;
            cache.put(username, textures);
        }
        return textures;
    }

    public final void setCache(ProfileCache cache) {
        this.cache = cache;
    }

    protected HttpURLConnection openConnection(String url) throws RegistrationRequiredException, NoSkinException, TooManyRequestsException, IOException {
        try {

            final URL textureUrl = new URL(url);
            final HttpURLConnection connection = (HttpURLConnection) textureUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", String.format("Ely.by/1.0 (%s %s %s; %s %s; rv:%s) elyby-skinsystem/%s", System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version"), SkinSystem.getProxyInfo().first, SkinSystem.getProxyInfo().second, SkinSystem.getVersion(), SkinSystem.getVersion()));
            // Five-second connect and read timeouts bound how long one lookup can block.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);

            // Reading the status code sends the request. Codes other than 204 and 429, error codes
            // included, return the connection; for 400 and above, getInputStream in fetchJson then
            // throws an IOException.
            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_NO_CONTENT:
                    throw new NoSkinException();
                case 429:
                    throw new TooManyRequestsException();
                default:
                    return connection;
            }

        } catch (ConnectException e) {
            // ConnectException is caught ahead of its superclass IOException so it gets its own
            // log message; both are logged and rethrown unchanged.
            SkinSystem.getLogger().error("Unable to perform request to " + url, e);
            throw e;
        } catch (IOException e) {
            SkinSystem.getLogger().error("Unexpected IOException while performing request " + url, e);
            throw e;
        }
    }

    final <T> T fetchJson(String url, Class<T> type) throws RegistrationRequiredException, NoSkinException, TooManyRequestsException, IOException
    {
        final HttpURLConnection connection = openConnection(url);
        final InputStream inputStream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");

        T result;
        try {
            // Gson's runtime parse errors are turned into IOException, so callers treat bad JSON
            // like a failed read. Closing the reader in finally also closes the connection's
            // stream.
            result = gson.fromJson(reader, type);
        } catch (RuntimeException e) {
            throw new IOException("Could not parse response: " + reader, e);
        } finally {
            reader.close();
        }
        return result;
    }

}
