package com.pelrafen.an3.utils

import android.view.View

/**
 * Shows the view, or removes it from the layout (GONE) when isVisible is false.
 */
fun View.visible(isVisible: Boolean) {
    // GONE, not INVISIBLE: a hidden view takes no room in the layout.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
