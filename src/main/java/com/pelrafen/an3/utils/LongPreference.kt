/*
 * Long-typed KPreference, passing Long::class.java as the stored value's class.
 */
package com.pelrafen.an3.utils

class LongPreference(defVal: Long, preferenceName: String? = null) :
    KPreference<Long>(defVal, preferenceName, Long::class.java)
