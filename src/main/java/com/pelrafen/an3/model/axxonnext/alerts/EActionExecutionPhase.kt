/*
 * Phases an action execution can report: started, completed, interrupted or failed.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class EActionExecutionPhase {
    AEP_STARTED,
    AEP_COMPLETED,
    AEP_INTERRUPTED,
    AEP_FAILED
}
