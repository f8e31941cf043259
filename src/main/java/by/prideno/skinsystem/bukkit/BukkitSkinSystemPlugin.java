/*
 * Plugin entry point that loads configuration and locale, builds the BukkitSkinSystem, and hooks a
 * packet listener into players already online and into each one that joins. It schedules repeating
 * tasks: a per-second cooldown tick, a periodic update check that switches to operator warnings
 * once an update is found, and a warning loop when another named skin plugin is installed. On
 * disable, the listeners are removed from online players.
 */
package by.prideno.skinsystem.bukkit;

import by.prideno.skinsystem.bukkit.commands.UpdaterCommand;
import by.prideno.skinsystem.bukkit.packet.PacketListener;
import by.prideno.skinsystem.common.Updater;
import by.prideno.skinsystem.common.storage.Config;
import by.prideno.skinsystem.common.storage.CooldownStorage;
import by.prideno.skinsystem.common.storage.Locale;
import by.prideno.skinsystem.common.storage.SkinStorage;
import by.prideno.skinsystem.common.utils.SimpleLogger;
import by.prideno.skinsystem.common.utils.reflect.ObjectSpawner;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitSkinSystemPlugin extends JavaPlugin {
    private BukkitSkinSystem skinSystem;
    private int updaterTask;

    @Override
    public void onEnable() {
        Config.load(getDataFolder(), getResource("config.yml"));
        Locale.load(getDataFolder());

        // Building the skin system selects the server version and loads the version-specific
        // classes, so an unsupported setup fails here with an Error before the Cauldron check
        // below.
        skinSystem = new BukkitSkinSystem(this, new SkinStorage(getDataFolder()));

        // Stops enabling on Cauldron servers; by this point the skin system has already been
        // built.
        if (BukkitSkinSystemVersion.isCauldron()) {
            throw new RuntimeException("skin system is not compatible with cauldron");
        }

        ObjectSpawner<? extends PacketListener> spawner = skinSystem.getPacketListener();

        // Players already online, such as after a reload, get a listener now because they will not
        // fire a join event.
        for (Player p : Bukkit.getOnlinePlayers()) {
            spawner.spawn(p).inject();
        }
        Bukkit.getPluginManager().registerEvents(new Listener() {

            // LOWEST priority makes this handler run before handlers of higher priority for the
            // same join event.
            @EventHandler(priority = EventPriority.LOWEST)
            public void onJoin(PlayerJoinEvent e) {
                spawner.spawn(e.getPlayer()).inject();
            }
        }, this);

        // A period of 20 ticks runs the CooldownStorage task about once per second at the normal
        // 20 ticks per second.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new CooldownStorage(), 0, 20);

        final Updater updater = new Updater(getFile(), new SimpleLogger() {
            @Override
            public void log(String msg) {
                BukkitSkinSystemPlugin.this.getLogger().info(msg);
            }
        });
        // getCommand returns null if skinsystemupdate is not declared in the plugin description,
        // so the command must be declared there.
        PluginCommand updateCommand = getCommand("skinsystemupdate");
        updateCommand.setExecutor(new UpdaterCommand(updater));

        // The first check runs after 60*20 = 1200 ticks (one minute), then every 600*60 = 36000
        // ticks (thirty minutes). The task id is stored so the task can cancel itself, and the
        // assignment finishes long before the first run.
        updaterTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            public void run() {
                if (updater.proceed()) {
                    // Once proceed() reports true, the check stops. A reminder to the console and
                    // operators then starts at once and repeats every 6000 ticks, about five
                    // minutes.
                    Bukkit.getScheduler().cancelTask(updaterTask);
                    Bukkit.getScheduler().scheduleSyncRepeatingTask(BukkitSkinSystemPlugin.this, new Runnable() {
                        public void run() {
                            Bukkit.getConsoleSender().sendMessage("[ElySkinSystem] Current version is outdated. Please type \"skinsystemupdate\" in the console. Server will be shut down to prevent data loss.");
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                if (player.isOp()) {
                                    player.sendMessage("[ElySkinSystem] Current version is outdated. Please type /skinsystemupdate. Server will be shut down to prevent data loss.");
                                }
                            }
                        }
                    }, 0, 6000);
                }
            }
        }, 60 * 20, 600 * 60);

        // If either named skin plugin is present, a warning to the console and operators starts
        // after one minute and repeats every five minutes.
        if (Bukkit.getPluginManager().getPlugin("SkinsRestorer") != null || Bukkit.getPluginManager().getPlugin("ChangeSkinBukkit") != null) {
            Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                public void run() {
                    Bukkit.getConsoleSender().sendMessage("[ElySkinSystem] May be interfering with another skin plugin.");
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        if (player.isOp()) {
                            player.sendMessage("[ElySkinSystem] May be interfering with another skin plugin.");
                        }
                    }
                }
            }, 60 * 20, 6000);
        }
    }

    @Override
    public void onDisable() {
        // Enabling may have failed before the skin system was built
        if (skinSystem == null) return;
        ObjectSpawner<? extends PacketListener> spawner = skinSystem.getPacketListener();

        for (Player p : Bukkit.getOnlinePlayers()) {
            // Each online player gets a fresh listener from the spawner, and uninject() is called
            // on it.
            spawner.spawn(p).uninject();
        }
    }
}
