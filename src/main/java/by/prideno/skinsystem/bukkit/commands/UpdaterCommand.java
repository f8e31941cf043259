/*
 * Runs the update command on a Bukkit server: only the console or an operator may use it. It
 * applies an update the Updater has already found and sends the applier's messages to whoever ran
 * the command. A successful apply shuts the server down; a failed one returns false.
 */
package by.prideno.skinsystem.bukkit.commands;

import by.prideno.skinsystem.common.Updater;
import by.prideno.skinsystem.common.utils.SimpleLogger;
import by.prideno.skinsystem.shaded.org.apache.commons.lang3.Validate;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class UpdaterCommand implements CommandExecutor {

    private final Updater updater;

    public UpdaterCommand(Updater updater) {
        this.updater = Validate.notNull(updater, "updater");
    }

    @Override
    public boolean onCommand(final CommandSender commandSender, Command command, String label, String[] args) {
        // A sender that is neither the console nor OP is refused; returning false also makes
        // Bukkit show the command's usage text.
        if(!(commandSender instanceof ConsoleCommandSender)
                && !commandSender.isOp()) {
            commandSender.sendMessage("[SkinSystem] Nope. You have to be OP to perform this action.");
            return false;
        }

        if(updater.getUpdate() == null) {
            commandSender.sendMessage("[SkinSystem] No update found yet.");
            return true;
        }

        boolean result = updater.getApplier(new SimpleLogger() {
            @Override
            public void log(String msg) {
                commandSender.sendMessage(msg);
            }
        }).apply();

        if(result) {
            Bukkit.shutdown();
        }

        return result;
    }
}
