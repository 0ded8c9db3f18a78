/*
 * Property delegate that maps a property on a PreferenceHolder to a key in its SharedPreferences,
 * typed by the supplied class.
 */
package com.pelrafen.an3.utils

import androidx.core.content.edit
import kotlin.reflect.KProperty

/**
 * Shared preferences for store app data.
 */
open class KPreference<T>(private val defaultValue: T?, private val preferenceName: String? = null, private val valueClass: Class<T>) {

    /**
     * The key is preferenceName or, if that is null, the property name. A String default may be
     * null, while other types cast their default directly. Any class other than the five listed
     * throws a NullPointerException through null!!.
     */
    @Suppress("UNCHECKED_CAST")
    open operator fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T {
        with (thisRef.preferences) {
            val key = preferenceName ?: property.name
            return when(valueClass) {
                Int::class.java -> getInt(key, defaultValue as Int)
                Long::class.java -> getLong(key, defaultValue as Long)
                Float::class.java -> getFloat(key, defaultValue as Float)
                String::class.java -> getString(key, defaultValue as? String)
                Boolean::class.java -> getBoolean(key, defaultValue as Boolean)
                else -> null!!
            } as T
        }
    }

    /**
     * The write goes through the androidx edit extension without commit=true, so it is applied
     * asynchronously. An unsupported valueClass matches no branch and writes nothing.
     */
    open operator fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T) {
        with(thisRef.preferences) {
            val key = preferenceName ?: property.name
            edit {
                when(valueClass){
                    Int::class.java -> putInt(key, value as Int)
                    Long::class.java -> putLong(key, value as Long)
                    Float::class.java -> putFloat(key, value as Float)
                    String::class.java -> putString(key, value as String)
                    Boolean::class.java -> putBoolean(key, value as Boolean)
                }
            }
        }
    }
}
