/*
 * Contract that produces a java.text.Format from a name, an argument string and a locale.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.text;

import java.text.Format;
import java.util.Locale;

public abstract interface FormatFactory {
	public abstract Format getFormat(String name, String arguments, Locale locale);
}
