package by.prideno.skinsystem;

import java.io.File;

import org.slf4j.Logger;

/**
 * Gives plugin code its data and cache folders, endpoint pair and logger.
 */
public interface PluginEnvironment {
    File getDataFolder2();

    File getCacheFolder();

    KeyValuePair getEndpoints();

    Logger getLogger2();
}
