/*
 * Holds an alert reaction's severity, user name and message, each optional.
 */
package com.pelrafen.an3.model

import com.pelrafen.an3.model.axxonnext.alerts.Severity

data class AlertReaction1(
    val severity: Severity?,
    val userName: String?,
    val message: String?
)
