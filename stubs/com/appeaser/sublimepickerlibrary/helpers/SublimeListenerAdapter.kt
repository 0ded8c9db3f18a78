// Stand-in for SublimePicker 2.1.2 (com.appeaser.sublimepickerlibrary), which no registry serves:
// what the picker reports.
package com.appeaser.sublimepickerlibrary.helpers

import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker

abstract class SublimeListenerAdapter {
    abstract fun onCancelled()

    abstract fun onDateTimeRecurrenceSet(
        sublimeMaterialPicker: SublimePicker,
        selectedDate: SelectedDate,
        hourOfDay: Int,
        minute: Int,
        recurrenceOption: SublimeRecurrencePicker.RecurrenceOption,
        recurrenceRule: String?
    )
}
