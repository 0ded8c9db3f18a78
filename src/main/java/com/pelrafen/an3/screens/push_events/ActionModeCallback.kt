/*
 * Drives the contextual action bar for push-event selection. It inflates the action menu, sends
 * each menu choice to OnActionListener, and reports the mode's end as cancelSelection. It keeps
 * the live ActionMode so finish can close it from outside.
 */
package com.pelrafen.an3.screens.push_events

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.pelrafen.app.R

class ActionModeCallback(var onActionListener: OnActionListener) : ActionMode.Callback {

    interface OnActionListener {
        fun deleteSelected()

        fun deleteObsolete()

        fun markAsRead()

        fun cancelSelection()

        fun selectAll()
    }

    private var actionMode: ActionMode? = null

    /**
     * Delete, delete-obsolete and mark-as-read finish the mode after acting. Because
     * onDestroyActionMode follows, each of them also ends with cancelSelection.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                onActionListener.deleteSelected()
                mode.finish()
            }
            R.id.deleteObsolete -> {
                onActionListener.deleteObsolete()
                mode.finish()
            }
            R.id.mark_as_read -> {
                onActionListener.markAsRead()
                mode.finish()
            }
            // Select-all keeps the mode open so the user can go on acting on the selection.
            R.id.mark_all -> onActionListener.selectAll()
        }

        // True is returned for every item, including ids not listed above.
        return true
    }


    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        mode.menuInflater?.inflate(R.menu.menu_push_events_actions, menu)

        mode.title = "title"
        mode.subtitle = "subtitle"
        return true
    }

    /**
     * Returning false tells the framework the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        onActionListener.cancelSelection()
    }

    /**
     * Does nothing when no action mode is active.
     */
    fun finish() {
        actionMode?.finish()
    }
}
