/*
 * Five alert severity levels in declared order, from unclassified up to alarm.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class Severity {
    unclassified,
    false_,
    notice,
    warning,
    alarm
}
