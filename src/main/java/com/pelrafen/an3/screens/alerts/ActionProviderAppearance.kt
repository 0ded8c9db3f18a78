/*
 * Supplies a toolbar action item whose submenu is rebuilt from the events_appearance menu each
 * time it opens. Tapping any entry passes that entry's item id to the listener and consumes the
 * click.
 */
package com.pelrafen.an3.screens.alerts

import android.app.Activity
import android.content.Context
import android.view.SubMenu
import android.view.View
import androidx.core.view.ActionProvider
import androidx.core.view.children
import com.pelrafen.app.R

class ActionProviderAppearance(context: Context, val listener: (Int) -> Unit) : ActionProvider(context) {

    override fun hasSubMenu() = true

    // The library marks the return non-null, but null is what keeps the item's icon in place.
    @Suppress("RETURN_TYPE_MISMATCH_ON_OVERRIDE")
    override fun onCreateActionView(): View? = null

    override fun onPrepareSubMenu(subMenu: SubMenu) {
        super.onPrepareSubMenu(subMenu)

        // Cleared first so that opening the submenu again does not add a second copy of every
        // entry.
        subMenu?.clear()

        (context as Activity).menuInflater.inflate(R.menu.events_appearance, subMenu)

        subMenu?.children?.forEach { item ->
            item.setOnMenuItemClickListener {
                listener(item.itemId)
                true
            }
        }
    }
}
