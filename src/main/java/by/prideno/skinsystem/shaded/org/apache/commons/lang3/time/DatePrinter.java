/*
 * Contract for formatting an instant given as epoch milliseconds, a Date or a Calendar, either
 * into a new String or into a buffer the caller supplies, with implementers reporting their
 * pattern, time zone and locale.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.time;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract interface DatePrinter {
	public abstract String format(long millis);

	public abstract String format(Date date);

	public abstract String format(Calendar calendar);

	/**
	 * The StringBuffer overloads are deprecated; the generic overloads below take any Appendable
	 * and return the caller's own type B.
	 */
	@Deprecated
	public abstract StringBuffer format(long millis, StringBuffer buf);

	@Deprecated
	public abstract StringBuffer format(Date date, StringBuffer buf);

	@Deprecated
	public abstract StringBuffer format(Calendar calendar, StringBuffer buf);

	public abstract <B extends Appendable> B format(long millis, B buf);

	public abstract <B extends Appendable> B format(Date date, B buf);

	public abstract <B extends Appendable> B format(Calendar calendar, B buf);

	public abstract String getPattern();

	public abstract TimeZone getTimeZone();

	public abstract Locale getLocale();

	/**
	 * Same signature as java.text.Format.format(Object, StringBuffer, FieldPosition).
	 */
	public abstract StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos);
}
