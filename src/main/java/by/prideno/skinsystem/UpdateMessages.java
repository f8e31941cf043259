/*
 * Builds the update notice from the latest version's name and the update command.
 */
package by.prideno.skinsystem;

public final class UpdateMessages
{
	public static String pluginUpdateAvailable(PluginVersion latestVersion)
	{
		return SkinSystem.getMessage( "pluginUpdateAvailable", latestVersion.name, "/ely-skin-update" );
	}
}
