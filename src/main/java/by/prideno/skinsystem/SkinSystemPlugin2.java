/*
 * The Bungee plugin class: it supplies the host data Services needs and, on enable, wires
 * everything up. onEnable sets up SkinSystem before anything else, because the listener and every
 * command call its static methods, then registers the login listener, five commands and a delayed
 * check for other skin plugins. The commands read and change state only through SkinSystem and the
 * VersionChecker created here.
 */
package by.prideno.skinsystem;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;

public class SkinSystemPlugin2 extends Plugin implements PluginEnvironment
{
	private static final String HELP_MESSAGE = "help";
	private static final String NO_PLAYER_SPECIFIED = "No player specified but executed not by player";
	private static final String NO_PERMISSION = "You do not have permission to use this command";

	/**
	 * The plugin's jar file; Services hashes its contents.
	 */
	public final File getPluginFile()
	{
		return getFile();
	}

	public final KeyValuePair getProxyInfo()
	{
		return new KeyValuePair( getProxy().getName(), getProxy().getVersion() );
	}

	public final org.slf4j.Logger getPluginLogger()
	{
		// Wraps the plugin's java.util.logging logger in an slf4j Logger under the given name.
		return new JavaUtilLoggerAdapter( getLogger(), "Ely.By Skinsystem" );
	}

	public void onEnable()
	{
		SkinSystem.init( this );

		final ProfileInjector profileInjector = new ProfileInjector();
		// The same VersionChecker instance backs the login notice and the update command.
		VersionChecker updateChecker = VersionChecker.create(new VersionCheckNotifier());

		this.getProxy().getPluginManager().registerListener( this, new LoginListener( this, profileInjector, updateChecker ) );

		getProxy().getPluginManager().registerCommand( this, new Command( "ely-skin-help", "elyby-skinsystem.command.help" )
		{
			public final void execute(CommandSender sender, String[] args)
			{
				// Any argument is refused with a fixed English text, not a bundle message.
				if ( args.length > 0 )
				{
					TextComponent component = new TextComponent( "Too many arguments" );
					component.setColor( ChatColor.RED );
					sender.sendMessage( component );
					return;
				}

				sender.sendMessage( new TextComponent( SkinSystem.getMessage( HELP_MESSAGE ) ) );
			}
		});

		getProxy().getPluginManager().registerCommand( this, new Command( "ely-skin-mojang", "elyby-skinsystem.command.mojang_self" )
		{
			public final void execute(CommandSender sender, String[] args)
			{
				if ( args.length > 1 )
				{
					TextComponent component = new TextComponent( "Too many arguments" );
					component.setColor( ChatColor.RED );
					sender.sendMessage( component );
					return;
				}

				// With no argument the sender's own name is used, which only a player has.
				if ( args.length <= 0 && !( sender instanceof ProxiedPlayer ) )
				{
					TextComponent component = new TextComponent( NO_PLAYER_SPECIFIED );
					component.setColor( ChatColor.RED );
					sender.sendMessage( component );
					return;
				}

				// Naming someone else needs the mojang_all permission; the name match is
				// case-sensitive.
				if ( args.length > 0 && !args[0].equals( sender.getName() ) && !sender.hasPermission( "elyby-skinsystem.command.mojang_all" ) )
				{
					TextComponent component = new TextComponent( NO_PERMISSION );
					component.setColor( ChatColor.RED );
					sender.sendMessage( component );
					return;
				}

				String username = args.length > 0 ? args[0] : sender.getName();
				final String response;

				// Only an ADDED result gets the added message; any other result gets the removed
				// one.
				if ( SkinSystem.getMojangList().toggle( username ) == ToggleResult.ADDED )
				{
					response = SkinSystem.getMessage( "mojangAdded", username );
				}
				else
				{
					response = SkinSystem.getMessage( "mojangRemoved", username );
				}

				// The cached profile is dropped so the next lookup follows the new choice.
				SkinSystem.getCacheStore().remove( username );

				sender.sendMessage( new TextComponent( response ) );
			}
		});

		getProxy().getPluginManager().registerCommand( this, new Command( "ely-skin-update", "elyby-skinsystem.command.update" )
		{
			public final void execute(CommandSender sender, String[] args)
			{
				if ( args.length > 0 )
				{
					TextComponent component = new TextComponent( SkinSystem.getMessage( "tooManyArguments" ) );
					component.setColor( ChatColor.RED );
					sender.sendMessage( component );
					return;
				}

				// When downloadUpdate reports failure the proxy keeps running; on success the
				// whole proxy is stopped.
				if ( !updateChecker.downloadUpdate() )
				{
					TextComponent component = new TextComponent( SkinSystem.getMessage( "cantPerformPluginUpdate" ) );
					component.setColor( ChatColor.RED );
					sender.sendMessage( component );
					return;
				}

				BungeeCord.getInstance().stop( "Ely.by Skinsystem updated" );
			}
		});

		// skin and setskin have no permission and only send the skinsControlledByEly message,
		// whatever the arguments.
		getProxy().getPluginManager().registerCommand( this, new Command( "skin" )
		{
			public final void execute(CommandSender sender, String[] args)
			{
				sender.sendMessage( new TextComponent( SkinSystem.getMessage( "skinsControlledByEly" ) ) );
			}
		});

		getProxy().getPluginManager().registerCommand( this, new Command( "setskin" )
		{
			public final void execute(CommandSender sender, String[] args)
			{
				sender.sendMessage( new TextComponent( SkinSystem.getMessage( "skinsControlledByEly" ) ) );
			}
		});

		// Three seconds after enable, a warning is logged if either of two other skin plugins is
		// loaded.
		getProxy().getScheduler().schedule( this, new Runnable()
		{
			public final void run()
			{
				if ( getProxy().getPluginManager().getPlugin( "SkinsRestorer" ) != null || getProxy().getPluginManager().getPlugin( "ChangeSkin" ) != null )
				{
					SkinSystem.getLogger().warn( "May be interfering with another skin plugin." );
				}
			}
		}, 3, TimeUnit.SECONDS );
	}
}
