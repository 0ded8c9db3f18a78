/*
 * Nullable-String KPreference; the class cast makes String::class.java fit the nullable type
 * parameter.
 */
package com.pelrafen.an3.utils

class StringPreference(defVal: String? = null, preferenceName: String? = null) :
    KPreference<String?>(defVal, preferenceName, String::class.java as Class<String?>)
