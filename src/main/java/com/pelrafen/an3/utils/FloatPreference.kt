/*
 * Float-typed KPreference delegate that reads and writes through getFloat and putFloat.
 */
package com.pelrafen.an3.utils

class FloatPreference(defVal: Float, preferenceName: String? = null) :
    KPreference<Float>(defVal, preferenceName, Float::class.java)
