// Stand-in for ToggleButtonLayout 1.3.0 (com.savvyapps:togglebuttonlayout), which no registry
// serves: a row of toggle buttons, one of which is toggled at a time.
package com.savvyapps.togglebuttonlayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ToggleButton

class Toggle(val id: Int, val icon: Drawable?, val title: CharSequence?)

class ToggleButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val buttons = LinkedHashMap<Int, ToggleButton>()
    private val toggles = LinkedHashMap<Int, Toggle>()
    private var onToggled: ((ToggleButtonLayout, Toggle, Boolean) -> Unit)? = null

    /** Told of every toggle whose state changes, with its new state. */
    fun setOnToggledListener(listener: (ToggleButtonLayout, Toggle, Boolean) -> Unit) {
        onToggled = listener
    }

    fun addToggle(toggle: Toggle) {
        val button = ToggleButton(context).apply {
            textOn = toggle.title
            textOff = toggle.title
            text = toggle.title
            setCompoundDrawablesWithIntrinsicBounds(toggle.icon, null, null, null)
            setOnClickListener { setToggled(toggle.id, true) }
        }
        buttons[toggle.id] = button
        toggles[toggle.id] = toggle
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun removeToggle(id: Int) {
        buttons.remove(id)?.let { removeView(it) }
        toggles.remove(id)
    }

    fun setToggled(id: Int, toggled: Boolean) {
        buttons.forEach { (key, button) ->
            val checked = if (key == id) toggled else toggled.not() && button.isChecked
            val changed = checked != button.isChecked
            button.isChecked = checked
            if (changed) toggles[key]?.let { onToggled?.invoke(this, it, checked) }
        }
    }
}
