/*
 * Lists the time ranges a filter can select. The companion object pairs each range with a string
 * resource id for its label and picks the subset offered for selection. FilterIntervalDecoder
 * turns a value into concrete begin and end milliseconds. USERDEFINED has no range of its own
 * there and decodes to zero at both ends.
 */
package com.pelrafen.an3.utils

import com.pelrafen.app.R

enum class FilterInterval {
    TODAY,              // 00:00 today till now
    THIS_WEEK,          // 00:00 first day of week till now
    THIS_MONTH,         // 00:00 first day of month till now
    THIS_YEAR,          // 00:00 first day of year till now
    /**
     * The constants below carry no inline note; FilterIntervalDecoder defines their bounds, mostly
     * whole past days, weeks, months or years, or spans counted back from now.
     */
    YESTERDAY,
    DAY_BEFORE_YESTERDAY,
    THIS_DAY_LAST_WEEK,
    PREVIOUS_WEEK,
    PREVIOUS_MONTH,
    PREVIOUS_YEAR,
    LAST_15_MINUTES,
    LAST_30_MINUTES,
    LAST_1_HOUR,
    LAST_4_HOURS,
    LAST_12_HOURS,
    LAST_24_HOURS,
    LAST_7_DAYS,
    LAST_30_DAYS,
    LAST_60_DAYS,
    LAST_90_DAYS,
    LAST_6_MONTH,
    LAST_YEAR,
    LAST_10_YEARS,
    /**
     * Begins at AxxonNextDateTime.DistantPast.dateUtc and ends now.
     */
    FOREVER,
    USERDEFINED;

    companion object {
        /**
         * Items appear in the order listed here, not in declaration order, and THIS_MONTH,
         * THIS_YEAR, PREVIOUS_MONTH, PREVIOUS_YEAR and the 30-day-and-longer spans other than
         * FOREVER are left out.
         */
        val enabledItems = listOf(
            TODAY,
            YESTERDAY,
            DAY_BEFORE_YESTERDAY,
            THIS_WEEK,
            THIS_DAY_LAST_WEEK,
            PREVIOUS_WEEK,
            LAST_15_MINUTES,
            LAST_30_MINUTES,
            LAST_1_HOUR,
            LAST_4_HOURS,
            LAST_12_HOURS,
            LAST_24_HOURS,
            LAST_7_DAYS,
            FOREVER,
            USERDEFINED
        )

        /**
         * Every constant has an entry, so looking up any value gives a non-null id; a new constant
         * needs an entry here too, or its lookup returns null.
         */
        val names: Map<FilterInterval, Int> = mapOf(
            TODAY to R.string.time_filter_today,
            THIS_WEEK to R.string.time_filter_this_week,
            THIS_MONTH to R.string.time_filter_this_month,
            THIS_YEAR to R.string.time_filter_this_year,
            YESTERDAY to R.string.time_filter_yesterday,
            DAY_BEFORE_YESTERDAY to R.string.time_filter_day_before_yesterday,
            THIS_DAY_LAST_WEEK to R.string.time_filter_this_day_last_week,
            PREVIOUS_WEEK to R.string.time_filter_previous_week,
            PREVIOUS_MONTH to R.string.time_filter_previous_month,
            PREVIOUS_YEAR to R.string.time_filter_previous_year,
            LAST_15_MINUTES to R.string.time_filter_last_15_minutes,
            LAST_30_MINUTES to R.string.time_filter_last_30_minutes,
            LAST_1_HOUR to R.string.time_filter_last_1_hour,
            LAST_4_HOURS to R.string.time_filter_last_4_hours,
            LAST_12_HOURS to R.string.time_filter_last_12_hours,
            LAST_24_HOURS to R.string.time_filter_last_24_hours,
            LAST_7_DAYS to R.string.time_filter_last_7_days,
            LAST_30_DAYS to R.string.time_filter_last_30_days,
            LAST_60_DAYS to R.string.time_filter_last_60_days,
            LAST_90_DAYS to R.string.time_filter_last_90_days,
            LAST_6_MONTH to R.string.time_filter_last_6_month,
            LAST_YEAR to R.string.time_filter_last_year,
            LAST_10_YEARS to R.string.time_filter_last_10_years,
            FOREVER to R.string.time_filter_forever,
            USERDEFINED to R.string.time_filter_userdefined
        )
    }
}
