/*
 * Shows a SublimePicker in a dialog, configured from the SublimeOptions parcelable stored in its
 * arguments under SUBLIME_OPTIONS, and reports the result to the Callback given through
 * setCallback. On confirmation, the picked date's start Calendar gets the chosen hour and minute
 * with seconds zeroed, and is sent as epoch milliseconds. On cancel, the callback is told so. Both
 * paths then dismiss the dialog, so it closes even when no callback was set.
 */
package com.pelrafen.an3.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.pelrafen.app.R
import java.util.Calendar

class SublimePickerFragment : DialogFragment() {

    //region fields

    private var callback: Callback? = null
    private lateinit var mSublimePicker: SublimePicker

    //endregion

    //region Dialog lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mSublimePicker = inflater.inflate(R.layout.sublime_picker, container) as SublimePicker

        // With no arguments or no such key, options is null and is passed on to initializePicker
        // as is.
        val options: SublimeOptions? = arguments?.getParcelable("SUBLIME_OPTIONS")

        mSublimePicker.initializePicker(options, object : SublimeListenerAdapter() {
            override fun onCancelled() {
                callback?.onCancelled()
                dismiss()
            }

            override fun onDateTimeRecurrenceSet(
                sublimeMaterialPicker: SublimePicker,
                selectedDate: SelectedDate,
                hourOfDay: Int,
                minute: Int,
                recurrenceOption: SublimeRecurrencePicker.RecurrenceOption,
                recurrenceRule: String?
            ) {
                // Example: picking a day with hour 14 and minute 5 yields that day at 14:05:00 in
                // the calendar's zone; milliseconds keep whatever value the start date had.
                val cal = selectedDate.startDate

                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)
                cal.set(Calendar.SECOND, 0)

                callback?.onDateTimeSet(cal.timeInMillis)

                dismiss()
            }
        })

        // Sets cancel and OK texts from platform strings on three button pairs; the safe call
        // skips any button not found in the layout.
        mSublimePicker.findViewById<Button>(R.id.buttonNegative)?.setText(android.R.string.cancel)
        mSublimePicker.findViewById<Button>(R.id.buttonPositive)?.setText(android.R.string.ok)

        mSublimePicker.findViewById<Button>(R.id.buttonNegativeDP)?.setText(android.R.string.cancel)
        mSublimePicker.findViewById<Button>(R.id.buttonPositiveDP)?.setText(android.R.string.ok)

        mSublimePicker.findViewById<Button>(R.id.buttonNegativeTP)?.setText(android.R.string.cancel)
        mSublimePicker.findViewById<Button>(R.id.buttonPositiveTP)?.setText(android.R.string.ok)

        return mSublimePicker

    }

    //endregion

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    //region Utils

    interface Callback {
        fun onCancelled()
        fun onDateTimeSet(timeMillis: Long)
    }

    //endregion
}
