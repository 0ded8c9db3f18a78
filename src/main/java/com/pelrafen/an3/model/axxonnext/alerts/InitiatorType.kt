/*
 * Initiator kinds, each carrying its lowercase string form, user or macro.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class InitiatorType(val value: String) {
    USER("user"),
    MACRO("macro")
}
