/*
 * Int-typed KPreference delegate that reads and writes through getInt and putInt.
 */
package com.pelrafen.an3.utils

class IntPreference(defVal: Int, preferenceName: String? = null) :
    KPreference<Int>(defVal, preferenceName, Int::class.java)
