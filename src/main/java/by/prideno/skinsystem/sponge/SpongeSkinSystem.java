/*
 * Sponge version of the shared SkinSystem: it keeps the plugin and the SkinStorage it is given and
 * creates its own property and skin managers. The common code reaches storage and property
 * conversion through the overridden getters, and the Sponge code reaches the skin manager through
 * the static getImpl.
 */
package by.prideno.skinsystem.sponge;

import by.prideno.skinsystem.common.SkinSystem;
import by.prideno.skinsystem.common.properties.PropertyManager;
import by.prideno.skinsystem.common.storage.SkinStorage;
import by.prideno.skinsystem.shaded.org.apache.commons.lang3.Validate;
import by.prideno.skinsystem.sponge.properties.SpongePropertyManager;
import by.prideno.skinsystem.sponge.skin.SpongeSkinManager;

public class SpongeSkinSystem extends SkinSystem {

  private final SpongeSkinSystemPlugin plugin;
  private final SkinStorage skinStorage;
  private final SpongePropertyManager propManager;
  private final SpongeSkinManager skinManager;

  /**
   * Validate.notNull throws a NullPointerException that names the argument, so the storage getter
   * can never return null.
   */
  public SpongeSkinSystem(SpongeSkinSystemPlugin plugin, SkinStorage skinStorage) {
    this.plugin = Validate.notNull(plugin, "plugin");
    this.skinStorage = Validate.notNull(skinStorage, "skinStorage");
    this.propManager = new SpongePropertyManager();
    this.skinManager = new SpongeSkinManager();
  }

  @Override
  public String getMinecraftVersion() {
    return null;
  }

  @Override
  public SkinStorage getSkinStorage() {
    return this.skinStorage;
  }

  @Override
  public PropertyManager getPropertyManager() {
    return this.propManager;
  }

  @Override
  public void updateSkin(String playerName) {
  }

  /**
   * LoginListener reaches this manager through getImpl on every login.
   */
  public SpongeSkinManager getSkinManager() {
    return this.skinManager;
  }

  /**
   * Casts whatever SkinSystem.getImpl returns, so it throws ClassCastException unless the
   * registered instance is a SpongeSkinSystem.
   */
  public static SpongeSkinSystem getImpl() {
    return (SpongeSkinSystem) SkinSystem.getImpl();
  }

}
