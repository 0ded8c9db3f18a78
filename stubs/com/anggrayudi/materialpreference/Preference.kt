// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// its Preference, built on androidx.preference. The listeners are Kotlin functions, as in the library.
// It extends PreferenceGroup so that the library's groups (PreferenceCategory) can be Preferences of this
// package too, as they are in the library; a Preference without children behaves as a plain one.
package com.anggrayudi.materialpreference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceViewHolder

open class Preference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle
) : PreferenceGroup(context, attrs, defStyleAttr) {

    var onPreferenceClickListener: ((Preference) -> Boolean)? = null
        @JvmName("getClickListener") get
        @JvmName("setClickListener") set(value) {
            field = value
            setOnPreferenceClickListener(value?.let { listener -> OnPreferenceClickListener { listener(this) } })
        }

    var onPreferenceChangeListener: ((Preference, Any?) -> Boolean)? = null
        @JvmName("getChangeListener") get
        @JvmName("setChangeListener") set(value) {
            field = value
            setOnPreferenceChangeListener(value?.let { listener -> OnPreferenceChangeListener { _, newValue -> listener(this, newValue) } })
        }

    var onPreferenceLongClickListener: ((Preference) -> Boolean)? = null

    public override fun performClick(view: View) = super.performClick(view)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val listener = onPreferenceLongClickListener
        holder.itemView.setOnLongClickListener(listener?.let { View.OnLongClickListener { listener(this) } })
        holder.itemView.isLongClickable = listener != null
    }
}
