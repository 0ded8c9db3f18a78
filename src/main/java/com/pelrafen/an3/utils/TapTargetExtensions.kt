/*
 * Builds TapTarget highlights for a toolbar menu item or a plain view from string resource ids
 * instead of strings. Each function resolves the ids through the context of the toolbar or view it
 * targets. It then hands the text to the matching library factory, with or without a description.
 */
package com.pelrafen.an3.utils

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.getkeepsafe.taptargetview.TapTarget

fun TapTarget.forToolbarMenuItem(
    toolbar: Toolbar,
    @IdRes menuItemId: Int,
    @StringRes
    titleResId: Int,
    @StringRes
    descriptionResId: Int,
): TapTarget {
    // The toolbar's own context resolves the ids, so the text follows that context's resources and
    // configuration.
    val context = toolbar.context
    val title = context.getString(titleResId)
    val description = context.getString(descriptionResId)
    return TapTarget.forToolbarMenuItem(toolbar, menuItemId, title, description)
}

fun TapTarget.forView(
    view: View,
    @StringRes titleResId: Int,
): TapTarget {
    val context = view.context
    val title = context.getString(titleResId)
    return TapTarget.forView(view, title)
}

fun TapTarget.forToolbarMenuItem(
    toolbar: Toolbar,
    @IdRes menuItemId: Int,
    @StringRes
    titleResId: Int
): TapTarget {
    val context = toolbar.context
    val title = context.getString(titleResId)
    return TapTarget.forToolbarMenuItem(toolbar, menuItemId, title)
}

fun TapTarget.forView(
    view: View,
    @StringRes
    titleResId: Int,
    @StringRes
    descriptionResId: Int
): TapTarget {
    val context = view.context
    val title = context.getString(titleResId)
    val description = context.getString(descriptionResId)
    return TapTarget.forView(
        view, title, description
    )
}
