/*
 * Puts a player's looked-up texture property into the proxy's login profile for that connection.
 * The profile's property array is copied to a list, any property with the same name is removed,
 * the new one is appended and the array is written back, so one property of that name remains. If
 * the connection has no profile yet, one is created by reflection first.
 */
package by.prideno.skinsystem;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;

public final class ProfileInjector
{
	public final void inject(ProxiedPlayer player)
	{
		final ProfileProperty textures = SkinSystem.getTextures( player.getName() );
		// Without textures the profile is left as it is.
		if ( textures == null )
		{
			return;
		}
		final LoginResult.Property property = new LoginResult.Property( textures.name, textures.value, textures.signature );

		// The cast needs the proxy's InitialHandler as the connection class.
		InitialHandler conn = (InitialHandler) player.getPendingConnection();

		if ( conn.getLoginProfile() == null )
		{
			try
			{
				// Create an empty login profile with whichever LoginResult constructor this proxy version offers
				Field loginProfileField = InitialHandler.class.getDeclaredField( "loginProfile" );
				loginProfileField.setAccessible( true );
				LoginResult loginResult = null;
				// The first public constructor with two or three parameters is used, given the
				// UUID string, the player name for the three-parameter form, and an empty property
				// array.
				for (Constructor c : LoginResult.class.getConstructors())
				{
					if ( c.getParameterTypes().length == 2 )
					{
						loginResult = (LoginResult) c.newInstance( new Object[] { player.getUniqueId().toString(), new LoginResult.Property[0] } );
						break;
					}

					if ( c.getParameterTypes().length == 3 )
					{
						loginResult = (LoginResult) c.newInstance( new Object[] { player.getUniqueId().toString(), player.getName(), new LoginResult.Property[0] } );
						break;
					}
				}

				loginProfileField.set( conn, loginResult );
				loginProfileField.setAccessible( false );
			}
			catch (NoSuchFieldException|IllegalAccessException|InvocationTargetException|InstantiationException e)
			{
				// On a reflection failure the trace is printed and nothing is injected.
				e.printStackTrace();
				return;
			}
		}

		List<LoginResult.Property> props = new ArrayList( Arrays.asList( conn.getLoginProfile().getProperties() ) );

		Iterables.removeIf( props, new Predicate<LoginResult.Property>()
        {
            public final boolean apply(LoginResult.Property o)
            {
                return o.getName().equals( property.getName() );
            }
        });

		props.add( property );
		conn.getLoginProfile().setProperties( props.toArray( new LoginResult.Property[0] ) );
	}
}
