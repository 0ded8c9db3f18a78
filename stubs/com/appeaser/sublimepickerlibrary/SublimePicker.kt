// Stand-in for SublimePicker 2.1.2 (com.appeaser.sublimepickerlibrary), which no registry serves:
// Android's DatePicker and TimePicker, one page at a time, with the library's button ids
// (R.layout.sublime_picker holds this view; the ids are declared in res/values/sublime_picker.xml).
package com.appeaser.sublimepickerlibrary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.pelrafen.app.R
import java.util.Calendar
import java.util.concurrent.TimeUnit

class SublimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private lateinit var options: SublimeOptions
    private lateinit var listener: SublimeListenerAdapter
    private val datePicker = DatePicker(context)
    // Its header's hour field, once focused, writes its 12-hour value back when the page hides it
    // (an afternoon hour would turn into a morning one), so the time picker takes no focus.
    private val timePicker = TimePicker(context).apply { descendantFocusability = FOCUS_BLOCK_DESCENDANTS }

    fun initializePicker(options: SublimeOptions?, listener: SublimeListenerAdapter) {
        this.options = options ?: SublimeOptions()
        this.listener = listener
        removeAllViews()
        val opts = this.options
        val date = Calendar.getInstance().apply { timeInMillis = opts.dateMillis }
        if (opts.minDate != Long.MIN_VALUE) datePicker.minDate = opts.minDate
        if (opts.maxDate != Long.MAX_VALUE) datePicker.maxDate = opts.maxDate
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        timePicker.setIs24HourView(opts.is24Hour)
        if (opts.hourOfDay >= 0) timePicker.hour = opts.hourOfDay
        if (opts.minute >= 0) timePicker.minute = opts.minute

        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        page.addView(datePicker)
        page.addView(buttons(R.id.buttonNegativeDP, R.id.buttonPositiveDP) {
            if (opts.isTimePickerActive()) showPage(false) else finish()
        })
        page.addView(timePicker)
        page.addView(buttons(R.id.buttonNegativeTP, R.id.buttonPositiveTP) {
            if (opts.isDatePickerActive() && !dateShown) showPage(true) else finish()
        })
        page.addView(buttons(R.id.buttonNegative, R.id.buttonPositive) { finish() })
        addView(page)
        datePicker.setOnDateChangedListener { _, _, _, _ -> updateEnabled() }
        showPage(opts.isDatePickerActive() &&
            (opts.pickerToShow == SublimeOptions.Picker.DATE_PICKER || !opts.isTimePickerActive()))
    }

    private var dateShown = false

    private fun buttons(negativeId: Int, positiveId: Int, onPositive: () -> Unit) =
        LinearLayout(context).apply {
            addView(Button(context).apply {
                id = negativeId
                setText(android.R.string.cancel)
                setOnClickListener { listener.onCancelled() }
            })
            addView(Button(context).apply {
                id = positiveId
                setText(android.R.string.ok)
                setOnClickListener { onPositive() }
            })
        }

    private fun showPage(date: Boolean) {
        if (date) dateShown = true
        val page = getChildAt(0) as LinearLayout
        datePicker.visibility = if (date) View.VISIBLE else View.GONE
        page.getChildAt(1).visibility = datePicker.visibility
        timePicker.visibility = if (date) View.GONE else View.VISIBLE
        page.getChildAt(3).visibility = timePicker.visibility
        updateEnabled()
    }

    /** With enabled dates set, a day not among them can't be confirmed. */
    private fun updateEnabled() {
        val day = selected().timeInMillis
        val allowed = options.enabledDates.isEmpty() ||
            options.enabledDates.any { it >= day && it < day + TimeUnit.DAYS.toMillis(1) }
        listOf(R.id.buttonPositive, R.id.buttonPositiveDP, R.id.buttonPositiveTP).forEach {
            findViewById<Button>(it)?.isEnabled = allowed
        }
    }

    private fun selected(): Calendar = Calendar.getInstance().apply {
        clear()
        set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
    }

    /**
     * The picker always reports a single day and hands back the recurrence option and rule exactly
     * as they were set in the options, with no page to change them, unlike the library, which
     * offers a recurrence picker and can return a date range.
     */
    private fun finish() {
        listener.onDateTimeRecurrenceSet(
            this,
            SelectedDate(selected()),
            timePicker.hour,
            timePicker.minute,
            options.recurrenceOption,
            options.recurrenceRule
        )
    }
}
