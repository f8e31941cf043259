/*
 * Starts the BungeeCord plugin. onEnable loads config and locale, builds the skin system over a
 * data-folder skin storage, registers two listeners, the update command and a plugin channel, and
 * works out multi-proxy mode. It also schedules an update check that switches to repeated outdated
 * notices once an update is found, plus a repeating warning when another skin plugin is loaded. A
 * two-thread executor is shared through getExecutor and shut down in onDisable.
 */
package by.prideno.skinsystem.bungee;

import by.prideno.skinsystem.bungee.commands.UpdaterCommand;
import by.prideno.skinsystem.bungee.listeners.LoginListener;
import by.prideno.skinsystem.bungee.listeners.MessageListener;
import by.prideno.skinsystem.common.Updater;
import by.prideno.skinsystem.common.storage.Config;
import by.prideno.skinsystem.common.storage.Locale;
import by.prideno.skinsystem.common.storage.SkinStorage;
import by.prideno.skinsystem.common.utils.SimpleLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class BungeeSkinSystemPlugin extends Plugin {

        /**
         * Two worker threads for getExecutor callers; shutdown in onDisable lets queued tasks
         * finish but accepts no new ones.
         */
        private final ExecutorService exec = Executors.newFixedThreadPool(2);
        private BungeeSkinSystem skinSystem;
        private boolean multiBungee;

        private ScheduledTask updaterTask;

        @Override
        public void onEnable() {
            // Configuration
            Config.load(getDataFolder(), getResourceAsStream("config.yml"));
            Locale.load(getDataFolder());

            // Core
            skinSystem = new BungeeSkinSystem(this, new SkinStorage(getDataFolder()));

            // Listener
            getProxy().getPluginManager().registerListener(this, new LoginListener());
            getProxy().getPluginManager().registerListener(this, new MessageListener());

            // Update command
            final Updater updater = new Updater(
                    getFile(),
                    new SimpleLogger() {
                        @Override
                        public void log(String msg) {
                            getLogger().info(msg);
                        }
                    }
            );
            getProxy().getPluginManager().registerCommand(this, new UpdaterCommand(updater));

            getProxy().registerChannel("SkinsRestorer");

            // Multi-proxy mode is on when the config enables it or a RedisBungee plugin is loaded;
            // Config must already be loaded above for this read.
            multiBungee = Config.MULTIBUNGEE_ENABLED
                    || ProxyServer.getInstance().getPluginManager().getPlugin("RedisBungee") != null;

            // Check for updates
            updaterTask = getProxy().getScheduler().schedule(this, new Runnable() {
                @Override
                public void run() {
                    // Once proceed returns true, checking stops and a notice task starts at once,
                    // repeating every 30 minutes, to all online players and the console.
                    if (updater.proceed()) {
                        getProxy().getScheduler().cancel(updaterTask);
                        getProxy().getScheduler().schedule(BungeeSkinSystemPlugin.this, new Runnable() {
                            @Override
                            public void run() {
                                TextComponent component = new TextComponent("[ElySkinSystem] Current version is outdated. Server owners are encouraged to update the plugin.");
                                for (ProxiedPlayer player : getProxy().getPlayers())
                                    player.sendMessage(component);
                                getProxy().getConsole().sendMessage(new TextComponent("[ElySkinSystem] Current version is outdated. Please type \"skinsystemupdate\" and restart BungeeCord"));
                            }
                        }, 0L, 30L, TimeUnit.MINUTES);
                    }
                }
            }, 1L, 30L, TimeUnit.MINUTES);

            // Interfere check
            if (getProxy().getPluginManager().getPlugin("SkinsRestorer") != null
                    || getProxy().getPluginManager().getPlugin("ChangeSkinBungee") != null)
                getProxy().getScheduler().schedule(this, new Runnable() {
                    @Override
                    public void run() {
                        TextComponent component = new TextComponent("[ElySkinSystem] May be interfering with another skin plugin.");
                        for (ProxiedPlayer player : getProxy().getPlayers())
                            player.sendMessage(component);
                        getProxy().getConsole().sendMessage(component);
                    }
                }, 1L, 5L, TimeUnit.MINUTES);
        }

        @Override
        public void onDisable() {
            exec.shutdown();
        }

        public boolean isMultiBungee() {
            return multiBungee;
        }

        public ExecutorService getExecutor() {
            return exec;
        }
}
