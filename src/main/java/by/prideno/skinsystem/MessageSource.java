/*
 * Key-to-text lookup plus the locale the texts are written for.
 */
package by.prideno.skinsystem;

import java.util.Locale;

public interface MessageSource
{
    String getString(String name);

    Locale getLocale();
}
