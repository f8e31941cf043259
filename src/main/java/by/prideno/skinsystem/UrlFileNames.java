/*
 * Takes the last path segment of a URL as a file name.
 */
package by.prideno.skinsystem;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlFileNames
{

    public static String getFileName(String url)
    {
        try
        {
            final URL u = new URL(url);
            final String path = u.getPath();
            // A path of "/a/b/plugin.jar" gives "plugin.jar", and a path ending in "/" gives an
            // empty string; a malformed URL gives null.
            final int idx = path.lastIndexOf('/');
            if (idx == -1) return path;
            else return path.substring(idx + 1);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

}
