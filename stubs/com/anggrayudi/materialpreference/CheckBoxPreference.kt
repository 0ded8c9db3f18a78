// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// a Boolean preference shown with androidx.preference's check box widget.
package com.anggrayudi.materialpreference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.Checkable
import androidx.preference.PreferenceViewHolder

open class CheckBoxPreference(context: Context, attrs: AttributeSet?) :
    Preference(context, attrs, androidx.preference.R.attr.checkBoxPreferenceStyle) {

    var isChecked: Boolean = false
        set(value) {
            val changed = field != value
            field = value
            persistBoolean(value)
            if (changed) {
                notifyDependencyChange(shouldDisableDependents())
                notifyChanged()
            }
        }

    override fun onClick() {
        super.onClick()
        val newValue = !isChecked
        if (callChangeListener(newValue)) isChecked = newValue
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getBoolean(index, false)

    override fun onSetInitialValue(defaultValue: Any?) {
        isChecked = getPersistedBoolean(defaultValue as? Boolean ?: false)
    }

    override fun shouldDisableDependents() = !isChecked || super.shouldDisableDependents()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.checkbox) as? Checkable)?.isChecked = isChecked
    }
}
