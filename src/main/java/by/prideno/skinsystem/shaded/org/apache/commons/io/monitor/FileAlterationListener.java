/*
 * Callback contract in which six methods each receive the File for a created, changed or deleted
 * file or directory, and two receive the FileAlterationObserver at start and stop.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.io.monitor;

import java.io.File;

public interface FileAlterationListener {

    void onStart(final FileAlterationObserver observer);

    void onDirectoryCreate(final File directory);

    void onDirectoryChange(final File directory);

    void onDirectoryDelete(final File directory);

    void onFileCreate(final File file);

    void onFileChange(final File file);

    void onFileDelete(final File file);

    void onStop(final FileAlterationObserver observer);

}
