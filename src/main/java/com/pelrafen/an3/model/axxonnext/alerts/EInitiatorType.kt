/*
 * Tells whether an action was started by a user or by a macro.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class EInitiatorType {
    AIT_USER,
    AIT_MACRO
}
