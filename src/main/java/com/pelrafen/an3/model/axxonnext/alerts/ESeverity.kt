/*
 * Alert severity levels, ordered from unclassified to alarm.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class ESeverity {
    SV_UNCLASSIFIED,
    SV_FALSE,
    SV_NOTICE,
    SV_WARNING,
    SV_ALARM;

    /**
     * Maps by position, so SV_WARNING (ordinal 3) yields Severity.values()[3].
     */
    fun toSeverity(): Severity {
        return Severity.values()[this.ordinal]
    }
}
