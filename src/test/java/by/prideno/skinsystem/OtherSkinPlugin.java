package by.prideno.skinsystem;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * The main class of another skin plugin, which PluginIT puts beside this one as ChangeSkin.
 */
public class OtherSkinPlugin extends Plugin
{
}
