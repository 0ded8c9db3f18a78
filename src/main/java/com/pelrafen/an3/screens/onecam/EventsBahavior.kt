/*
 * Bottom sheet behavior for the events panel that keeps its expanded position below the toolbar.
 */
package com.pelrafen.an3.screens.onecam

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.pelrafen.an3.views.LockableBottomSheetBehavior
import com.patronuslabs.surlytics.R

class EventsBahavior @JvmOverloads constructor(
    val context: Context, attrs: AttributeSet? = null
) : LockableBottomSheetBehavior<View>(context, attrs) {

    override fun onDependentViewChanged(root: CoordinatorLayout, layEvents: View, layContent: View): Boolean {
        val toolbar = root.findViewById<View>(R.id.toolbar)
        // The offset is set before delegating to super, so the superclass uses the current toolbar
        // height on every dependency change.
        setExpandedOffset(toolbar.height)
        return super.onDependentViewChanged(root, layEvents, layContent)
    }
}
