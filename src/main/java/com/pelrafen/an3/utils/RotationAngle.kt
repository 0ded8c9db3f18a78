/*
 * Four rotation angles carrying degree values; 90 and 270 count as vertical.
 */
package com.pelrafen.an3.utils

enum class RotationAngle (val value: Int) {
    ANGLE_0(0),
    ANGLE_90(90),
    ANGLE_180(180),
    ANGLE_270(270);

    fun isVertical(): Boolean {
        return (this == ANGLE_90) || (this == ANGLE_270)
    }

}
