// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// the base of its list preferences, holding the android:entries and android:entryValues of the XML.
package com.anggrayudi.materialpreference

import android.content.Context
import android.util.AttributeSet

abstract class ArrayPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    var entries: Array<CharSequence>? = null
    var entryValues: Array<CharSequence>? = null

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries, android.R.attr.entryValues))
        entries = a.getTextArray(0)
        entryValues = a.getTextArray(1)
        a.recycle()
    }
}
