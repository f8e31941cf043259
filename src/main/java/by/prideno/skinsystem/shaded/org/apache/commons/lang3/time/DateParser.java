/*
 * Contract for parsing date text into a Date or a Calendar, with implementers reporting the
 * pattern, time zone and locale they use.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract interface DateParser {
	public abstract Date parse(String source) throws ParseException;

	/**
	 * The ParsePosition overload starts at a given index in the text and has no checked exception.
	 */
	public abstract Date parse(String source, ParsePosition pos);

	/**
	 * This overload writes its result into the supplied Calendar and returns only a boolean.
	 */
	public abstract boolean parse(String source, ParsePosition pos, Calendar calendar);

	public abstract String getPattern();

	public abstract TimeZone getTimeZone();

	public abstract Locale getLocale();

	/**
	 * The parseObject pair repeats the signatures of java.text.Format.
	 */
	public abstract Object parseObject(String source) throws ParseException;

	public abstract Object parseObject(String source, ParsePosition pos);
}
