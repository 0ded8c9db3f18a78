/*
 * Reviewer kinds, system or user, each convertible to ReviewerType by position.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class EReviewerType {
    RT_SYSTEM,
    RT_USER;

    /**
     * Returns the ReviewerType entry at the same ordinal, so RT_USER (1) gives index 1.
     */
    fun toReviewerType(): ReviewerType {
        return ReviewerType.values()[this.ordinal]
    }
}
