/*
 * Wraps a SublimePicker dialog fragment as a chainable builder that reports a chosen moment in
 * milliseconds. The init block sets the picker mode, and each with* method changes one shared
 * SublimeOptions object and returns the same instance. show copies those options into the
 * fragment's arguments and routes the fragment's result to the listener, so configuration belongs
 * before show.
 */
package com.pelrafen.an3.utils

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.FragmentManager
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.pelrafen.an3.screens.SublimePickerFragment
import java.util.Calendar
import timber.log.Timber

/**
 * Класс выбора времени на основе SublimePicker
 * [com.appeaser.sublimepickerlibrary.SublimePicker]
 */
class TimePicker(context: Context) {
    /**
     * Параметры интерфейса
     */
    private val is24Hour = DateFormat.is24HourFormat(context)
    /**
     * Declared before the init block, so it already exists when that block configures it.
     */
    private val options: SublimeOptions = SublimeOptions()

    /**
     * Колбек получения выбранного времени (в миллисекундах)
     */
    var listener: ((Long) -> Unit)? = null

    /**
     * Отобразить диалог
     *
     * @param fm [FragmentManager]
     */
    fun show(fm: FragmentManager) {
        // A missing listener is only logged; the dialog still opens and any selection is dropped.
        if (listener == null) Timber.e("TimePicker listener not set")

        SublimePickerFragment().apply {
            setCallback(
                object : SublimePickerFragment.Callback {
                    // Cancelling does nothing, so the listener fires only on a confirmed
                    // selection.
                    override fun onCancelled() {}

                    override fun onDateTimeSet(
                        timeMillis: Long
                    ) {
                        // The property is read when the selection arrives, so whichever listener
                        // is set at that moment receives it.
                        listener?.invoke(timeMillis)
                    }
                })

            val bundle = Bundle()
            bundle.putParcelable(
                "SUBLIME_OPTIONS",
                options
            )

            // The options reach the fragment as arguments under the SUBLIME_OPTIONS key.
            arguments = bundle
        }.show(fm, "SUBLIME_PICKER")
    }

    /**
     * Установить текущее время
     *
     * @param current время (в миллисекундах)
     */
    fun withCurrentTime(current: Long): TimePicker {
        // Converts the millis in the device's default time zone; for a value falling at 14:05
        // local time the time params become hour 14, minute 5.
        val instance = Calendar.getInstance().apply {
            timeInMillis = current
        }

        options.setTimeParams(
            instance.get(Calendar.HOUR_OF_DAY),
            instance.get(Calendar.MINUTE),
            is24Hour
        )

        options.setDateParams(instance)

        return this
    }

    /**
     * Установить обработчик
     *
     * @param listener обработчик выбора времени
     */
    fun withListener(
        listener: (Long) -> Unit
    ): TimePicker {
        this.listener = listener
        return this
    }

    /**
     * Установить диапазон дат
     *
     * @param begin     начало диапазона
     * @param end       конец диапазона
     */
    fun withRange(
        begin: Long,
        end: Long
    ): TimePicker {
        options.setDateRange(begin, end)
        return this
    }

    /**
     * Установить доступные даты
     *
     * @param enabledDates list of millis (epoch)
     */
    fun withRange(enabledDates: List<Long>): TimePicker {
        options.setEnabledDates(enabledDates)
        return this
    }

    companion object {
        /**
         * Cоздаем экземпляр TimePicker
         *
         * @param context App context
         *
         * @return экземпляр TimePicker
         */
        fun create(
            context: Context,
            title: String,
        ): TimePicker {
            return TimePicker(
                context = context,
            )
        }
    }

    /**
     * Opens on the time picker while activating both the date and time views, with the recurrence
     * option set to does-not-repeat.
     */
    init {
        with(options) {
            setPickerToShow(SublimeOptions.Picker.TIME_PICKER)
            setDisplayOptions(
                SublimeOptions.ACTIVATE_DATE_PICKER
                        or SublimeOptions.ACTIVATE_TIME_PICKER
            )
            setRecurrenceParams(
                SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, ""
            )
        }
    }
}
