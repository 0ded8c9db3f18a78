/*
 * Three theme modes, each paired with a fixed integer value.
 */
package com.pelrafen.an3.utils

enum class Themes(val value: Int) {
    AUTO(0),
    LIGHT(1),
    DARK(2)
}
