package by.prideno.skinsystem;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateTypeAdapter implements aj, ar<Date>
{
    private final DateFormat fallbackFormat;
    private final DateFormat primaryFormat;

    /*package*/ DateTypeAdapter()
    {
        this(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US), DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
    }

    /*package*/ DateTypeAdapter(final String datePattern)
    {
        this(new SimpleDateFormat(datePattern, Locale.US), new SimpleDateFormat(datePattern));
    }

    /*package*/ DateTypeAdapter(final int style)
    {
        this(DateFormat.getDateInstance(style, Locale.US), DateFormat.getDateInstance(style));
    }

    public DateTypeAdapter(final int dateStyle, final int timeStyle)
    {
        this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US), DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }

    /*package*/ DateTypeAdapter(final DateFormat enUsFormat, final DateFormat localFormat)
    {
        this.fallbackFormat = enUsFormat;
        this.primaryFormat = localFormat;
    }

    @Override
    public final ak a(final Date src,
                      final Type typeOfSrc,
                      final aq context)
    {
        synchronized (this.primaryFormat)
        {
            final String dateFormatAsString = this.fallbackFormat.format(src);
            return new ap(dateFormatAsString);
        }
    }

    public final Date deserialize(final ak json,
                                  final Type typeOfT,
                                  final ai context)
    {
        if (!(json instanceof ap))
        {
            throw new ao("The date should be a string value");
        }
        else
        {
            final Date date = this.parseDate(json);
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

    private Date parseDate(final ak json)
    {
        synchronized (this.primaryFormat)
        {
            try
            {
                return this.primaryFormat.parse(json.b());
            }
            catch (ParseException e)
            {
                try
                {
                    return this.fallbackFormat.parse(json.b());
                }
                catch (ParseException e1)
                {
                    try
                    {
                        return bp.a(json.b(), new ParsePosition(0));
                    }
                    catch (ParseException e2)
                    {
                        throw new as(json.b(), e2);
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
        sb.append('(').append(this.primaryFormat.getClass().getSimpleName()).append(')');
        return sb.toString();
    }

    @Override
    public final Object b(final ak json,
                          final Type typeOfT,
                          final ai context)
    {
        return deserialize(json, typeOfT, context);
    }

}
