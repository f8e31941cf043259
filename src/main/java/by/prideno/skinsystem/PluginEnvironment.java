package by.prideno.skinsystem;

import java.io.File;

import org.slf4j.Logger;

/**
 * Gives plugin code its data folder, plugin file, proxy name and version, and logger.
 */
public interface PluginEnvironment {
    File getDataFolder();

    File getPluginFile();

    KeyValuePair getProxyInfo();

    Logger getPluginLogger();
}
