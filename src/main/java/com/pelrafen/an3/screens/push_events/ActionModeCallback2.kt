/*
 * Wraps a plain ActionMode.Callback so it can be started as a primary action mode on API 23 and
 * later, adding control over the anchor rectangle.
 */
package com.pelrafen.an3.screens.push_events

import android.graphics.Rect
import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.RequiresApi

/**
 * Forwards all calls to [callback] and reports [contentRect] as the area
 * the action mode is anchored to.
 */
@RequiresApi(Build.VERSION_CODES.M)
class ActionModeCallback2(val callback: ActionMode.Callback) : ActionMode.Callback2() {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = callback.onCreateActionMode(mode, menu)

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = callback.onPrepareActionMode(mode, menu)

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = callback.onActionItemClicked(mode, item)

    override fun onDestroyActionMode(mode: ActionMode) =
            callback.onDestroyActionMode(mode)

    var contentRect: Rect? = null

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect) {
        // With contentRect unset, outRect is set to an empty rect at 0,0 instead of keeping what
        // the framework filled in.
        outRect.set(contentRect ?: Rect())
    }

}
