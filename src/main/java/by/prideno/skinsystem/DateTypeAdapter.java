/*
 * Converts dates to and from JSON strings for Gson. Each instance holds a US-locale format and a
 * default-locale format, built from the same pattern or styles. serialize always writes with the
 * US format. deserialize tries the default-locale format, then the US one, then ISO 8601, and
 * returns a Date, Timestamp or java.sql.Date as asked. Both directions lock on the default-locale
 * format, since DateFormat instances are not thread-safe.
 */
package by.prideno.skinsystem;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateTypeAdapter implements JsonDeserializer, JsonSerializer<Date>
{
    /**
     * Used for every serialize call and as the second parse attempt.
     */
    private final DateFormat enUsFormat;
    /**
     * Tried first when parsing; it is also the object every method locks on.
     */
    private final DateFormat localFormat;

    /*package*/ DateTypeAdapter()
    {
        // Default uses medium date and medium time styles.
        this(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US), DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
    }

    /*package*/ DateTypeAdapter(final String datePattern)
    {
        this(new SimpleDateFormat(datePattern, Locale.US), new SimpleDateFormat(datePattern));
    }

    /*package*/ DateTypeAdapter(final int style)
    {
        // Date-only formats in the given DateFormat style, with no time part.
        this(DateFormat.getDateInstance(style, Locale.US), DateFormat.getDateInstance(style));
    }

    public DateTypeAdapter(final int dateStyle, final int timeStyle)
    {
        this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US), DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }

    /*package*/ DateTypeAdapter(final DateFormat enUsFormat, final DateFormat localFormat)
    {
        this.enUsFormat = enUsFormat;
        this.localFormat = localFormat;
    }

    @Override
    public final JsonElement serialize(final Date src,
                                       final Type typeOfSrc,
                                       final JsonSerializationContext context)
    {
        // Locking localFormat here, even though enUsFormat does the work, keeps one monitor for
        // both fields, the same one parseDate uses.
        synchronized (this.localFormat)
        {
            final String dateFormatAsString = this.enUsFormat.format(src);
            return new JsonPrimitive(dateFormatAsString);
        }
    }

    public final Date deserialize(final JsonElement json,
                                  final Type typeOfT,
                                  final JsonDeserializationContext context)
    {
        // Objects and arrays are rejected. A JSON number is a primitive and reaches parseDate in
        // its string form.
        if (!(json instanceof JsonPrimitive))
        {
            throw new JsonParseException("The date should be a string value");
        }
        else
        {
            final Date date = this.parseDate(json);
            // Types are compared by identity, so a subclass or any type not listed here ends in
            // IllegalArgumentException.
            if (typeOfT == Date.class)
            {
                return date;
            }
            if (typeOfT == Timestamp.class)
            {
                return new Timestamp(date.getTime());
            }
            if (typeOfT == java.sql.Date.class)
            {
                return new java.sql.Date(date.getTime());
            }
            throw new IllegalArgumentException(this.getClass() + " cannot deserialize to " + typeOfT);
        }
    }

    private Date parseDate(final JsonElement json)
    {
        synchronized (this.localFormat)
        {
            try
            {
                // DateFormat.parse(String) needs only a matching prefix, so text after a valid
                // date is ignored; each attempt starts again from the beginning of the string.
                return this.localFormat.parse(json.getAsString());
            }
            catch (ParseException e)
            {
                try
                {
                    return this.enUsFormat.parse(json.getAsString());
                }
                catch (ParseException e1)
                {
                    try
                    {
                        // ISO8601Utils is Gson's internal parser. Its failure becomes the cause of
                        // the JsonSyntaxException, whose message is the raw input string.
                        return ISO8601Utils.parse(json.getAsString(), new ParsePosition(0));
                    }
                    catch (ParseException e2)
                    {
                        throw new JsonSyntaxException(json.getAsString(), e2);
                    }
                }
            }
        }
    }

    @Override
    public final String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(DateTypeAdapter.class.getSimpleName());
        // Reports only the class of the default-locale format, e.g.
        // DateTypeAdapter(SimpleDateFormat).
        sb.append('(').append(this.localFormat.getClass().getSimpleName()).append(')');
        return sb.toString();
    }

}
