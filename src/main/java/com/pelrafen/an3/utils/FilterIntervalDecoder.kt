/*
 * Converts a FilterInterval into a TimeInterval of epoch milliseconds, measured from the device's
 * current time in the default time zone. Each branch moves one shared Calendar, reading the end
 * bound and then the begin bound at the right moments. Ranges that run "till now" keep the current
 * time as their end. Ranges covering whole past days, weeks, months or years end one millisecond
 * before the next boundary, so the end bound falls inside the range.
 */
package com.pelrafen.an3.utils

import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import java.util.Calendar

object FilterIntervalDecoder {

    /**
     * Calendar steps mutate a single instance, so within a branch the order of add, set and
     * timeInMillis reads decides each bound.
     */
    fun decode(interval: FilterInterval): TimeInterval {
        var beginInterval: Long = 0
        var endInterval: Long = 0

        val calendar = Calendar.getInstance()
        // The default end is the current instant; only the branches that cover whole past periods
        // overwrite it.
        endInterval = calendar.timeInMillis

        when (interval) {
            FilterInterval.TODAY -> {
                clearTimeOfDay(calendar)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.THIS_WEEK -> {
                // Moves back to the locale's first day of the current week; for example, with
                // Monday first, a Wednesday becomes that week's Monday.
                calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
                clearTimeOfDay(calendar)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.THIS_MONTH -> {
                calendar[Calendar.DAY_OF_MONTH] = 1
                clearTimeOfDay(calendar)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.THIS_YEAR -> {
                calendar.set(Calendar.DAY_OF_YEAR, 1)
                clearTimeOfDay(calendar)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.YESTERDAY -> {
                clearTimeOfDay(calendar)
                // If it is now 14:30 on the 10th, the end becomes 23:59:59.999 on the 9th, and the
                // begin becomes 00:00 on the 9th.
                endInterval = calendar.timeInMillis - 1
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.DAY_BEFORE_YESTERDAY -> {
                clearTimeOfDay(calendar)
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                // Same pattern shifted a day earlier: on the 10th, this covers 00:00 to
                // 23:59:59.999 on the 8th.
                endInterval = calendar.timeInMillis - 1
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.THIS_DAY_LAST_WEEK -> {
                clearTimeOfDay(calendar)
                // Covers the whole of the same weekday one week back: on Wednesday the 10th, it
                // covers the 3rd from 00:00 to 23:59:59.999.
                calendar.add(Calendar.WEEK_OF_YEAR, -1)
                beginInterval = calendar.timeInMillis
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                endInterval = calendar.timeInMillis - 1
            }
            FilterInterval.PREVIOUS_WEEK -> {
                clearTimeOfDay(calendar)
                // The end is the last millisecond before this week's first day, and the begin is
                // one week before that first day.
                calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
                endInterval = calendar.timeInMillis - 1
                calendar.add(Calendar.WEEK_OF_YEAR, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.PREVIOUS_MONTH -> {
                clearTimeOfDay(calendar)
                calendar[Calendar.DAY_OF_MONTH] = 1
                // In March, this yields a begin of 1 February 00:00 and an end of the last day of
                // February at 23:59:59.999.
                endInterval = calendar.timeInMillis - 1
                calendar.add(Calendar.MONTH, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.PREVIOUS_YEAR -> {
                clearTimeOfDay(calendar)
                calendar[Calendar.DAY_OF_YEAR] = 1
                // The end is 31 December 23:59:59.999 of last year, and the begin is 1 January
                // 00:00 of last year.
                endInterval = calendar.timeInMillis - 1
                calendar.add(Calendar.YEAR, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_15_MINUTES -> {
                calendar.add(Calendar.MINUTE, -15)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_30_MINUTES -> {
                calendar.add(Calendar.MINUTE, -30)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_1_HOUR -> {
                calendar.add(Calendar.HOUR_OF_DAY, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_4_HOURS -> {
                calendar.add(Calendar.HOUR_OF_DAY, -4)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_12_HOURS -> {
                calendar.add(Calendar.HOUR_OF_DAY, -12)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_24_HOURS -> {
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_7_DAYS -> {
                calendar.add(Calendar.WEEK_OF_YEAR, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_30_DAYS -> {
                // Steps back one calendar month, so the span is 28 to 31 days; from 31 March the
                // date clamps to the last day of February.
                calendar.add(Calendar.MONTH, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_60_DAYS -> {
                calendar.add(Calendar.DAY_OF_YEAR, -60)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_90_DAYS -> {
                calendar.add(Calendar.DAY_OF_YEAR, -90)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_6_MONTH -> {
                calendar.add(Calendar.MONTH, -6)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_YEAR -> {
                calendar.add(Calendar.YEAR, -1)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.LAST_10_YEARS -> {
                calendar.add(Calendar.YEAR, -10)
                beginInterval = calendar.timeInMillis
            }
            FilterInterval.FOREVER -> {
                beginInterval = AxxonNextDateTime.DistantPast.dateUtc
            }
            FilterInterval.USERDEFINED -> {
                // No range is computed for this value; both ends are 0.
                beginInterval = 0
                endInterval = 0
            }
        }
        return TimeInterval(beginInterval, endInterval)
    }

    /**
     * Sets the calendar in place to midnight of its current date in its own time zone, so
     * day-based branches begin at 00:00.
     */
    fun clearTimeOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }
}
