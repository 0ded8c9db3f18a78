/*
 * A KPreference typed with the primitive boolean class.
 */
package com.pelrafen.an3.utils

class BooleanPreference(defVal: Boolean, preferenceName: String? = null)
    : KPreference<Boolean>(defVal, preferenceName, java.lang.Boolean.TYPE)
