/*
 * Bungee login hooks: before login the cached profile for the connecting name is dropped on a
 * separate thread, and after login the player's textures are injected and, when an update exists,
 * permitted players get a notice.
 */
package by.prideno.skinsystem;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class LoginListener implements Listener
{
	final VersionChecker	updateChecker;
	private final SkinSystemPlugin2	plugin;
	private final ProfileInjector	profileInjector;

	public LoginListener(SkinSystemPlugin2 plugin, ProfileInjector profileInjector, VersionChecker updateChecker)
	{
		this.plugin = plugin;
		this.profileInjector = profileInjector;
		this.updateChecker = updateChecker;
	}

	@EventHandler
	public final void onPreLogin(final PreLoginEvent event)
	{
		event.registerIntent( plugin );
		new Thread()
		{
			@Override
			public final void run()
			{
				SkinSystem.getCacheStore().remove( event.getConnection().getName() );
			}
		}.start();
		// The intent is completed right after the thread starts, so login does not wait for the
		// removal.
		event.completeIntent( plugin );
	}

	@EventHandler
	public final void onPostLogin(PostLoginEvent event)
	{
		this.profileInjector.inject(event.getPlayer());

		if ( this.updateChecker.isUpdateAvailable() && event.getPlayer().hasPermission( "elyby-skinsystem.command.update" ) ) {
			// The notice is sent three seconds after login rather than inside the login event
			// itself.
			this.plugin.getProxy().getScheduler().schedule( this.plugin, new Runnable() {
				public final void run() {
					event.getPlayer().sendMessage( ChatMessageType.CHAT, new TextComponent( UpdateMessages.pluginUpdateAvailable( LoginListener.this.updateChecker.getLatestVersion() ) ) );
				}
			}, 3L, TimeUnit.SECONDS );
		}
	}
}
