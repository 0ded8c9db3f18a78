/*
 * Four alert states, declared in order from none through reaction and processing to closed.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class State {
    none,
    reaction,
    processing,
    closed
}
