/*
 * Wraps a UTC millisecond instant with its text form, converting between the compact server
 * format, epoch milliseconds and locale-formatted strings. Built from a string, it parses the text
 * and keeps it verbatim for toString; built from a number or Date, it renders text with a
 * three-digit millisecond fraction followed by 000. It also floors the instant to the start of its
 * UTC hour, day or month through date4j.
 */
package com.pelrafen.an3.model.axxonnext;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

public class AxxonNextDateTime {
    public static final String regexpPattern = "\\d+T\\d+[\\.\\d+]+";
    private static final TimeZone utc = TimeZone.getTimeZone("UTC");
    /**
     * Handles only the whole-second part in UTC; the fraction is read separately.
     */
    private static final FastDateFormat format = FastDateFormat.getInstance("yyyyMMdd'T'HHmmss", utc, Locale.US);
    /**
     * Digits in the pattern are literal text, so the fraction prints as the milliseconds followed
     * by 000.
     */
    private static final FastDateFormat formatX = FastDateFormat.getInstance("yyyyMMdd'T'HHmmss.SSS000", utc, Locale.US);
    /**
     * The four local formats take the default locale and, given no zone, the default time zone,
     * both fixed at class load.
     */
    private static final FastDateFormat formatLocalTime = FastDateFormat.getTimeInstance(FastDateFormat.SHORT, Locale.getDefault());
    private static final FastDateFormat formatLocalDate = FastDateFormat.getDateInstance(FastDateFormat.MEDIUM, Locale.getDefault());
    private static final FastDateFormat formatLocalDateTime = FastDateFormat.getDateTimeInstance(FastDateFormat.SHORT, FastDateFormat.MEDIUM, Locale.getDefault());
    private static final FastDateFormat formatLocalTimeWithSec = FastDateFormat.getTimeInstance(FastDateFormat.MEDIUM, Locale.getDefault());
    private final long dateUtc;
    private final String dateString;

    /**
     * Earliest bound for TimeInterval.infinity() and AuditEvent's fallback time.
     */
    public static AxxonNextDateTime DistantPast = new AxxonNextDateTime(DateTime.forDateOnly(2000, 1, 1).getMilliseconds(utc));
    // 2038-01-19 03:14:07 UTC, the largest signed 32-bit count of seconds
    public static AxxonNextDateTime DistantFuture = new AxxonNextDateTime(2_147_483_647_000L);

    public static AxxonNextDateTime from(long dateUtc) {
        return new AxxonNextDateTime(dateUtc);
    }

    /**
     * @return time in UTC
     */
    public static AxxonNextDateTime nowUtc() {
        return new AxxonNextDateTime(DateTime.now(utc).getMilliseconds(utc));
    }

    public AxxonNextDateTime(@NotNull Date date) {
        this.dateUtc = date.getTime();
        this.dateString = formatX.format(new Date(dateUtc));
    }

    public AxxonNextDateTime(@NotNull String string) throws ParseException {
        this.dateString = string;
        // An empty string maps to epoch 0 instead of failing.
        if(string.isEmpty()) {
            this.dateUtc = 0;
        } else {
            String[] pair = string.split(Pattern.quote("."));
            if(pair.length == 2) {
                // With exactly one dot, the left part parses to whole seconds and the right is
                // read as a decimal fraction, so "250000" adds 0.25 x 1000 = 250 ms, truncated by
                // the cast.
                this.dateUtc = format.parse(pair[0]).getTime() + (long) (Float.parseFloat("0." + pair[1]) * 1000);
            } else {
                // With no dot or more than one, the whole string goes to the seconds-only parser.
                this.dateUtc = format.parse(string).getTime();
            }
        }
    }

    public AxxonNextDateTime(long date) {
        this.dateUtc = date;
        this.dateString = formatX.format(new Date(date));
    }

    /**
     * @return timestamp in UTC
     */
    public long getDateUtc() {
        return this.dateUtc;
    }

    /**
     * @return timestamp in UTC
     */
    public long getStartOfDayUtc() {
        return DateTime.forInstant(dateUtc, utc).getStartOfDay().getMilliseconds(utc);
    }

    /**
     * @return timestamp in UTC
     */
    public long getStartOfHourUtc() {
        DateTime d = DateTime.forInstant(dateUtc, utc);
        // Rebuilds the hour from midnight: 13:45:10 becomes 13:00:00 on the same UTC day.
        return d.getStartOfDay().plus(
            0, 0, 0,
            d.getHour(),
            0, 0, 0,
            DateTime.DayOverflow.FirstDay
        ).getMilliseconds(utc);
    }

    /**
     * @return timestamp in UTC
     */
    public long getStartOfMonthUtc() {
        return DateTime.forInstant(dateUtc, utc).getStartOfMonth().getMilliseconds(utc);
    }

    public String toLocalDateString() {
        return formatLocalDate.format(dateUtc);
    }

    public String toLocalDateTimeString() {
        return formatLocalDateTime.format(dateUtc);
    }

    /**
     * Форматированное время (согласно региональным настройкам устройства)
     * @return 10:15
     */
    public String toLocalTimeString() {
        return formatLocalTime.format(dateUtc);
    }

    /**
     * Форматированное время (согласно региональным настройкам устройства)
     * @return 10:15:15
     */
    public String toLocalTimeWithSecString() {
        return formatLocalTimeWithSec.format(dateUtc);
    }

    public String toServerTimeString() {
        // Seconds-only UTC text, unlike toString, which may carry a fraction.
        return format.format(dateUtc);
    }

    @Override
    public String toString() {
        return this.dateString;
    }
}
