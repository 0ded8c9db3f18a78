// Stand-in for SublimePicker 2.1.2 (com.appeaser.sublimepickerlibrary), which no registry serves:
// the picker's settings, handed to it in a Bundle.
package com.appeaser.sublimepickerlibrary.helpers

import android.os.Parcel
import android.os.Parcelable
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import java.util.Calendar

class SublimeOptions() : Parcelable {
    enum class Picker { DATE_PICKER, TIME_PICKER, REPEAT_OPTION_PICKER, INVALID }

    var hourOfDay = -1
    var minute = -1
    var is24Hour = false
    var dateMillis: Long = System.currentTimeMillis()
    var minDate: Long = Long.MIN_VALUE
    var maxDate: Long = Long.MAX_VALUE
    var enabledDates: List<Long> = emptyList()
    var pickerToShow = Picker.DATE_PICKER
    var displayOptions = ACTIVATE_DATE_PICKER or ACTIVATE_TIME_PICKER
    var recurrenceOption = SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT
    var recurrenceRule: String? = null

    fun setTimeParams(hourOfDay: Int, minute: Int, is24Hour: Boolean) = apply {
        this.hourOfDay = hourOfDay
        this.minute = minute
        this.is24Hour = is24Hour
    }

    fun setDateParams(calendar: Calendar) = apply { dateMillis = calendar.timeInMillis }

    fun setDateRange(minDate: Long, maxDate: Long) = apply {
        this.minDate = minDate
        this.maxDate = maxDate
    }

    /** Only these days (any time in them) can be chosen; empty means every day. */
    fun setEnabledDates(dates: List<Long>) = apply { enabledDates = dates }

    fun setPickerToShow(picker: Picker) = apply { pickerToShow = picker }

    fun setDisplayOptions(options: Int) = apply { displayOptions = options }

    fun setRecurrenceParams(option: SublimeRecurrencePicker.RecurrenceOption, rule: String?) = apply {
        recurrenceOption = option
        recurrenceRule = rule
    }

    fun isDatePickerActive() = displayOptions and ACTIVATE_DATE_PICKER != 0
    fun isTimePickerActive() = displayOptions and ACTIVATE_TIME_PICKER != 0

    private constructor(parcel: Parcel) : this() {
        hourOfDay = parcel.readInt()
        minute = parcel.readInt()
        is24Hour = parcel.readInt() != 0
        dateMillis = parcel.readLong()
        minDate = parcel.readLong()
        maxDate = parcel.readLong()
        enabledDates = parcel.createLongArray()!!.toList()
        pickerToShow = Picker.values()[parcel.readInt()]
        displayOptions = parcel.readInt()
        recurrenceOption = SublimeRecurrencePicker.RecurrenceOption.values()[parcel.readInt()]
        recurrenceRule = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(hourOfDay)
        dest.writeInt(minute)
        dest.writeInt(if (is24Hour) 1 else 0)
        dest.writeLong(dateMillis)
        dest.writeLong(minDate)
        dest.writeLong(maxDate)
        dest.writeLongArray(enabledDates.toLongArray())
        dest.writeInt(pickerToShow.ordinal)
        dest.writeInt(displayOptions)
        dest.writeInt(recurrenceOption.ordinal)
        dest.writeString(recurrenceRule)
    }

    override fun describeContents() = 0

    companion object {
        const val ACTIVATE_DATE_PICKER = 0x01
        const val ACTIVATE_TIME_PICKER = 0x02
        /**
         * This flag can be set in displayOptions, but the stub's picker never reads it and shows
         * no recurrence page, while the library shows its recurrence picker for it.
         */
        const val ACTIVATE_RECURRENCE_PICKER = 0x04

        @JvmField
        val CREATOR = object : Parcelable.Creator<SublimeOptions> {
            override fun createFromParcel(parcel: Parcel) = SublimeOptions(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SublimeOptions>(size)
        }
    }
}
