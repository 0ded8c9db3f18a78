/*
 * Wraps a UTC instant in milliseconds together with an ISO-8601 text built once at construction.
 * Strings are parsed with or without milliseconds. The instant can be printed for RTSP archive
 * requests or in local time, or rounded down to the start of its hour, day or month in UTC.
 */
package com.pelrafen.an3.model.intellect;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.DateParser;
import org.apache.commons.lang3.time.DatePrinter;
import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

public class IntellectDateTime {
    private static TimeZone utc = TimeZone.getTimeZone("UTC");
    private static final DateParser     formatIso8601   = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssZZ"    , utc, Locale.US);
    private static final FastDateFormat formatIso8601x  = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", utc, Locale.US);
    private static final FastDateFormat formatRtspArchive= FastDateFormat.getInstance("yyyyMMdd'T'HHmmss.SSSZZ"     , utc, Locale.US);
    private static final DatePrinter    formatLocal = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", TimeZone.getDefault(), Locale.US);

    public static final IntellectDateTime DistantPast     = new IntellectDateTime(DateTime.forDateOnly(2000, 1, 1).getMilliseconds(utc));
    /**
     * Integer.MAX_VALUE seconds turned into milliseconds; the long literal 1000L forces long
     * arithmetic, so the product does not overflow int.
     */
    public static final IntellectDateTime DistantFuture   = new IntellectDateTime(Integer.MAX_VALUE * 1000L);

    private long dateUtc;
    private String dateString;

    public static IntellectDateTime nowUtc() {
        return new IntellectDateTime(DateTime.now(utc).getMilliseconds(utc));
    }

    public IntellectDateTime(@NotNull Date dateUtc) {
        this.dateUtc = dateUtc.getTime();
        this.dateString = formatIso8601x.format(new Date(this.dateUtc));
    }

    public IntellectDateTime(long dateUtc) {
        this.dateUtc = dateUtc;
        this.dateString = formatIso8601x.format(new Date(this.dateUtc));
    }

    public IntellectDateTime(@NotNull String dateUtc) throws ParseException {
        // Splitting on a literal dot picks the parser: exactly one dot means a fractional-seconds
        // text such as ss.SSS plus an offset, parsed with formatIso8601x. Any other count uses the
        // seconds-only pattern.
        String[] splittedDate = dateUtc.split(Pattern.quote("."));
        if (splittedDate.length == 2)
            this.dateUtc = formatIso8601x.parse(dateUtc).getTime();
        else
            this.dateUtc = formatIso8601.parse(dateUtc).getTime();

        // The stored text is always rendered with milliseconds, so an input without them reads
        // back with .000.
        dateString = formatIso8601x.format(new Date(this.dateUtc));
    }

    public String forRtspArchive() {
        return formatRtspArchive.format(new Date(dateUtc));
    }

    public long getDateUtc()                { return dateUtc; }
    public long getStartOfDayUtc()          { return DateTime.forInstant(dateUtc, utc).getStartOfDay().getMilliseconds(utc); }
    /**
     * Adds the hour back onto the start of the day: an instant at 13:45:10.500 UTC gives
     * 13:00:00.000 of the same day.
     */
    public long getStartOfHourUtc()         { DateTime dt = DateTime.forInstant(dateUtc, utc); return dt.getStartOfDay().plus(0, 0, 0, dt.getHour(), 0, 0, 0, DateTime.DayOverflow.FirstDay).getMilliseconds(utc); }
    public long getStartOfMonthUtc()        { return DateTime.forInstant(dateUtc, utc).getStartOfMonth().getMilliseconds(utc); }

    /**
     * Uses the default time zone captured when the class loaded, not the one in force at call
     * time.
     */
    public String toLocalDateTimeString()   { return formatLocal.format(new Date(dateUtc)); }

    @Override
    public String toString() {
        // Any Z in the stored text becomes +00:00, so a zero offset written as Z reads as a
        // numeric offset.
        return dateString.replace("Z", "+00:00");
    }
}
