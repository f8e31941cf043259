/*
 * Checks for and downloads newer plugin releases. create schedules a VersionCheckTask on one
 * shared background thread, which calls fetchVersions to load the JSON version list.
 * getLatestVersion, getCurrentVersion and isUpdateAvailable answer from that list. While nothing
 * has loaded, they throw NotInitializedException or report no update. The running build is found
 * by matching SkinSystem.getHash() against each sha256 and is kept in a static field.
 * downloadUpdate saves the latest release beside the plugin file, checks its hash, and on a match
 * marks the current plugin file for deletion at exit.
 */
package by.prideno.skinsystem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class VersionChecker
{
    /**
     * Read once at class load from a system property with a default; a malformed value makes class
     * initialization fail.
     */
    private static final URL versionsUrl;
    private static final Gson gson = new GsonBuilder()
            .create();
    /**
     * One thread runs the checks of every checker, one at a time.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Static, so it is shared by all checkers. Once found, it is never looked up again, even after
     * a new list arrives.
     */
    private static PluginVersion currentVersion = null;

    static
    {
        try
        {
            versionsUrl = new URL(System.getProperty("ely.skinsystem.versionsUrl", "http://prideno.by/skinsystem-plugin/versions.json"));
        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null until the first successful fetch; a later failed fetch keeps the previous list.
     */
    private VersionList versions = null;

    public static VersionChecker create(UpdateListener listener)
    {
        final VersionChecker checker = new VersionChecker();
        // The first run starts at once, and each later run starts 30 minutes after the previous
        // one ends. If a run throws, the executor runs that task no more.
        executor.scheduleWithFixedDelay(new VersionCheckTask(checker, listener), 0, 30, TimeUnit.MINUTES);
        return checker;
    }

    private VersionChecker()
    {
    }

    public PluginVersion getLatestVersion()
    {
        checkLoaded();
        if (versions.versions.isEmpty())
        {
            return null;
        }
        // Collections.max uses PluginVersion.compareTo, so the name that ComparableVersion ranks
        // highest wins, whatever its position in the JSON.
        return Collections.max(versions.versions);
    }

    public PluginVersion getCurrentVersion() throws UnknownVersionException
    {
        checkLoaded();
        if (currentVersion == null)
        {
            final String hash = SkinSystem.getHash();
            for (PluginVersion version : versions.versions)
            {
                // An exact, case-sensitive string match against the hash SkinSystem reports for
                // the running plugin.
                if (version.sha256.equals(hash))
                {
                    currentVersion = version;
                    break;
                }
            }
            if (currentVersion == null)
            {
                throw new UnknownVersionException();
            }
        }
        return currentVersion;
    }

    public boolean isUpdateAvailable()
    {
        try
        {
            final PluginVersion latest = getLatestVersion();
            // No list yet gives false and an empty list gives false. A list that lacks the current
            // build gives true. Otherwise the result is true only when latest sorts above current.
            return latest != null && latest.compareToVersion(getCurrentVersion()) > 0;
        }
        catch (UnknownVersionException e)
        {
            return true;
        }
        catch (NotInitializedException e)
        {
            // Пока не пришел ответ о последней версии считаем, что обновлений нет
            return false;
        }
    }

    public boolean downloadUpdate()
    {
        if (!isUpdateAvailable())
        {
            SkinSystem.getLogger().error("New plugin version is not available yet.");
            return false;
        }

        final PluginVersion version = getLatestVersion();
        InputStream in = null;
        FileOutputStream out = null;
        File partialFile = null;
        try
        {
            // getInstance throws NoSuchAlgorithmException if SHA-256 is unavailable. Every failure
            // below is logged and ends in the final return false.
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The target sits next to the running plugin file and is named after the last path
            // segment of the download URL.
            final File f = new File(SkinSystem.getPluginFile().getParentFile(), UrlFileNames.getFileName(version.downloadUrl));
            // createNewFile fails when the file already exists, so an earlier download is never
            // overwritten and the method returns false.
            if (!f.createNewFile()) return false;
            // From here until the copy is fully written and closed, finally deletes this file if
            // anything fails.
            partialFile = f;
            in = new URL(version.downloadUrl).openStream();
            out = new FileOutputStream(f);
            byte[] b = new byte[1024];
            int count;
            // Each chunk is written and hashed in the same pass, so the download is read only
            // once.
            while ((count = in.read(b)) > 0)
            {
                out.write(b, 0, count);
                digest.update(b, 0, count);
            }
            // partialFile is cleared only after close succeeds, so a failing close still leads
            // finally to delete the incomplete file.
            out.close();
            out = null;
            partialFile = null;
            if (!HexUtils.toHex(digest.digest()).equalsIgnoreCase(version.sha256))
            {
                SkinSystem.getLogger().error("Downloaded plugin file does not match the expected checksum. Perform update manually.");
                // If deletion fails now, the file is deleted when the JVM exits instead.
                if (!f.delete())
                {
                    f.deleteOnExit();
                }
                return false;
            }
            // The old plugin file is removed only when the JVM exits; the new one is already
            // beside it.
            SkinSystem.getPluginFile().deleteOnExit();
            return true;
        }
        catch (NoSuchAlgorithmException e)
        {
            SkinSystem.getLogger().error("Cannot download new plugin version. Perform update manually.");
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            SkinSystem.getLogger().error("Cannot download new plugin version. Perform update manually.");
            e.printStackTrace();
        }
        catch (IOException e)
        {
            SkinSystem.getLogger().error("Can't create new plugin file.");
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (IOException ignored)
            {
            }
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException ignored)
            {
            }
            // A download that broke off leaves no file that would stop the next try
            if (partialFile != null && !partialFile.delete())
            {
                partialFile.deleteOnExit();
            }
        }
        return false;
    }

    /*package*/ void fetchVersions()
    {
        InputStream stream = null;
        try
        {
            final URLConnection conn = versionsUrl.openConnection();
            // Ten-second connect and read timeouts keep a stalled server from holding the shared
            // check thread indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            stream = conn.getInputStream();
            // An I/O failure is printed and keeps the previous list. A Gson parse error is not
            // caught here and propagates to the caller.
            versions = gson.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), VersionList.class);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (stream != null)
                    stream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guards every read of versions. NotInitializedException is unchecked, so callers catch it
     * only where a missing list is expected.
     */
    private void checkLoaded()
    {
        if (versions == null)
        {
            throw new NotInitializedException();
        }
    }

}
