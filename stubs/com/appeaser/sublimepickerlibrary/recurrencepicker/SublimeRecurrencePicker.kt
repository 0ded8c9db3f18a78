// Stand-in for SublimePicker 2.1.2 (com.appeaser.sublimepickerlibrary), which no registry serves:
// the recurrence choices (the app only ever uses DOES_NOT_REPEAT).
package com.appeaser.sublimepickerlibrary.recurrencepicker

class SublimeRecurrencePicker {
    enum class RecurrenceOption { DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM }
}
