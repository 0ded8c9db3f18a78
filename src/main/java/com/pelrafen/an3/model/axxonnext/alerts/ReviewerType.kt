/*
 * Lists the two reviewer kinds, system and user, under lowercase constant names.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class ReviewerType {
    system,
    user
}
