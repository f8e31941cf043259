/*
 * Sponge plugin entry point. On game initialization it finds the plugin's config folder, loads
 * configuration and locale from it, builds a SpongeSkinSystem with a SkinStorage over the same
 * folder, and only then registers a LoginListener for login events.
 */
package by.prideno.skinsystem.sponge;

import by.prideno.skinsystem.common.storage.Config;
import by.prideno.skinsystem.common.storage.Locale;
import by.prideno.skinsystem.common.storage.SkinStorage;
import by.prideno.skinsystem.sponge.listeners.LoginListener;

import java.io.File;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.game.state.GameInitializationEvent;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.plugin.Plugin;

@Plugin(
  id = "elybyskinsystem",
  name = "Ely.by Skinsystem",
  version = "0.1.0",
  authors = {
    "author-one",
    "author-two",
  }
)
public class SpongeSkinSystemPlugin {

  // Null until onInitialize runs.
  private SpongeSkinSystem skinSystem;

  @Listener
  public void onInitialize(final GameInitializationEvent e) {
    // Take the plugin's configuration folder from the config manager
    File dataFolder = Sponge.getGame().getConfigManager().getPluginConfig(this).getDirectory().toFile();
    // Load initial configuration
    Config.load(dataFolder, getClass().getResourceAsStream("/config.yml"));
    // Locale reads from the same folder that Config has just filled using the bundled config.yml
    // stream.
    Locale.load(dataFolder);
    // The system is built before the listener is registered, because LoginListener finds it
    // through SpongeSkinSystem.getImpl when a login fires.
    this.skinSystem = new SpongeSkinSystem(this, new SkinStorage(dataFolder));
    // The listener is bound to this plugin instance and only to the ClientConnectionEvent.Login
    // type.
    Sponge.getEventManager().registerListener(this, ClientConnectionEvent.Login.class, new LoginListener());
  }

}
