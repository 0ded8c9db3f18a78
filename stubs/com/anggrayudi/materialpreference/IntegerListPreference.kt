// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// a single-choice list whose entryValues are integers; the chosen one is stored as an Int and handed to
// the change listener as an Int. The choice is made in a Material Dialogs list, as in the library.
package com.anggrayudi.materialpreference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice

class IntegerListPreference(context: Context, attrs: AttributeSet?) : ArrayPreference(context, attrs) {

    var value: Int = 0
        set(value) {
            field = value
            persistInt(value)
            notifyChanged()
        }

    /** The entry shown for the current value, or null when no entry value matches it. */
    val entry: CharSequence?
        get() = entries?.getOrNull(indexOfValue(value))

    private fun indexOfValue(value: Int) = entryValues?.indexOfFirst { it.toString().toInt() == value } ?: -1

    /** Shows as summary what the formatter makes of the chosen entry and its value. */
    fun setSummaryFormatter(formatter: (CharSequence?, Int) -> CharSequence?) {
        summaryProvider = SummaryProvider<IntegerListPreference> { formatter(it.entry, it.value) }
    }

    override fun onClick() {
        super.onClick()
        val values = entryValues ?: return
        MaterialDialog(context).show {
            title(text = this@IntegerListPreference.title?.toString())
            listItemsSingleChoice(items = entries?.toList(), initialSelection = indexOfValue(value)) { _, index, _ ->
                val newValue = values[index].toString().toInt()
                if (callChangeListener(newValue)) value = newValue
            }
            positiveButton(android.R.string.ok)
            negativeButton(android.R.string.cancel)
        }
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getInt(index, 0)

    override fun onSetInitialValue(defaultValue: Any?) {
        value = getPersistedInt(defaultValue as? Int ?: 0)
    }
}
