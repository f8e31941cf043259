/*
 * Adapts a ResourceBundle to MessageSource by forwarding both lookups to it; an unknown key makes
 * getString throw the bundle's MissingResourceException.
 */
package by.prideno.skinsystem;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleMessageSource implements MessageSource
{
    private final ResourceBundle bundle;

    public BundleMessageSource(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }

    public final Locale getLocale()
    {
        return this.bundle.getLocale();
    }

    public final String getString(String name)
    {
        return this.bundle.getString( name );
    }
}
