/*
 * Maps an alert's state to the icon, label and colour resources used to show it, through one
 * factory that checks processing state first and severity second. Callers get resource ids only,
 * so turning them into drawables, strings or colours is left to the view layer.
 */
package com.pelrafen.an3.utils

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pelrafen.app.R
import com.pelrafen.an3.model.axxonnext.alerts.AlertState
import com.pelrafen.an3.model.axxonnext.alerts.Severity
import com.pelrafen.an3.model.axxonnext.alerts.State

/**
 * Holds three Android resource ids; as a data class, two instances with the same ids compare
 * equal.
 */
data class AlertSeverityPresentation(
    @DrawableRes val drawableResId: Int,
    @StringRes val nameResId: Int,
    @ColorRes val colorResId: Int,
) {

    companion object {

        /**
         * Checks the branches in order and returns the first match; a severity matched by none of
         * them falls back to a grey cancel icon with the empty label string.
         */
        fun of(alertState: AlertState): AlertSeverityPresentation {

            // Processing wins over severity: an alert being processed with severity alarm still
            // gets the grey edit-note entry, not the red alarm one.
            return if (alertState.state == State.processing) {
                AlertSeverityPresentation(
                    R.drawable.ic_baseline_edit_note_24,
                    R.string.alert_processing,
                    R.color.grey_500
                )
            } else if (alertState.severity == Severity.unclassified) {
                AlertSeverityPresentation(
                    R.drawable.ic_round_filter_tilt_shift_24,
                    R.string.alert_unclassified,
                    R.color.grey_600
                )
            } else if (alertState.severity == Severity.false_) {
                AlertSeverityPresentation(
                    R.drawable.ic_round_notifications_off_24,
                    R.string.alert_false,
                    R.color.grey_600
                )
            } else if (alertState.severity == Severity.notice) {
                AlertSeverityPresentation(
                    R.drawable.ic_info_black_24dp,
                    R.string.alert_notice,
                    R.color.green_600
                )
            } else if (alertState.severity == Severity.warning) {
                AlertSeverityPresentation(
                    R.drawable.ic_warning_24px,
                    R.string.alert_warning,
                    R.color.amber_500
                )
            } else if (alertState.severity == Severity.alarm) {
                AlertSeverityPresentation(
                    R.drawable.ic_round_notification_important_24,
                    R.string.alert_alarm,
                    R.color.red_500
                )
            } else AlertSeverityPresentation(
                R.drawable.cancel_medium_ff,
                R.string.empty,
                R.color.grey_500
            )

        }

    }

}
