/*
 * Defines the console-only skinsystemupdate command. It installs an update that the shared Updater
 * has already found, then stops the proxy so the new jar is loaded on the next start.
 */
package by.prideno.skinsystem.bungee.commands;

import by.prideno.skinsystem.common.Updater;
import by.prideno.skinsystem.common.utils.SimpleLogger;
import by.prideno.skinsystem.shaded.org.apache.commons.lang3.Validate;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.command.ConsoleCommandSender;

public class UpdaterCommand extends Command {

	private final Updater updater;

	public UpdaterCommand(Updater updater) {
		super("skinsystemupdate");
		this.updater = Validate.notNull(updater, "updater");
	}

	@Override
	public void execute(final CommandSender commandSender, String[] args) {
		if (commandSender instanceof ConsoleCommandSender) {
			// getUpdate stays null until Updater.proceed finds a differing checksum, and the
			// Applier constructor rejects a null update, so the command reports this and stops.
			if (updater.getUpdate() == null) {
				commandSender.sendMessage(new TextComponent("[SkinSystem] No update found yet."));
				return;
			}

			// Sends each install step message back to the console that ran the command.
			SimpleLogger logger = new SimpleLogger() {
				@Override
				public void log(String msg) {
					commandSender.sendMessage(new TextComponent(msg));
				}
			};

			// An Updater creates only one applier, so running the command a second time throws
			// RuntimeException here, even if the first apply failed.
			boolean result = updater.getApplier(logger).apply();

			if (result) {
				BungeeCord.getInstance().stop("SkinSystem was updated. Server should start again.");
			}
		} else {
			commandSender.sendMessage(new TextComponent("[SkinSystem] You have to perform this action from console"));
		}
	}
}
