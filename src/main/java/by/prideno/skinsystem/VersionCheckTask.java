/*
 * Runs one periodic update check for a VersionChecker. Each run reloads the version list and tells
 * the listener once if the running build is unknown. It also reports each newer latest version
 * once. The notified flag and lastVersion persist across runs, so repeated checks stay quiet until
 * something changes.
 */
package by.prideno.skinsystem;

public final class VersionCheckTask implements Runnable
{
    private final VersionChecker checker;
    private final UpdateListener listener;
    private boolean notified = false;
    private PluginVersion lastVersion = null;

    /*package*/ VersionCheckTask(VersionChecker checker, UpdateListener listener)
    {
        this.checker = checker;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        checker.fetchVersions();
        try {
            // Called only for its exception. With an unknown build, isUpdateAvailable below
            // returns true, so the latest version is reported as well.
            checker.getCurrentVersion();
        }
        catch (UnknownVersionException e) {
            if (!notified)
            {
                notified = true;
                listener.onUnknownVersion();
            }
        }
        catch (NotInitializedException e) {
            // No version list came; the next run asks again
            return;
        }
        final PluginVersion latest = checker.getLatestVersion();
        // Equality compares version names, so the same latest version is not announced twice. An
        // empty list gives a null latest, but isUpdateAvailable is then false and the equals call
        // is skipped.
        if (checker.isUpdateAvailable() && !latest.equals(lastVersion))
        {
            lastVersion = latest;
            listener.onNewVersion(lastVersion);
        }
    }
}
