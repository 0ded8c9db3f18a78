/*
 * Coordinator behavior that ties a content view to the layOnecamEvents view and sets the content's
 * bottom margin so it ends where that view begins.
 */
package com.pelrafen.an3.screens.onecam

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.patronuslabs.surlytics.R

class ContentBahavior @JvmOverloads constructor(
    val context: Context, attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == R.id.layOnecamEvents
    }

    override fun onDependentViewChanged(root: CoordinatorLayout, layContent: View, bottomSheet: View): Boolean {
        val halfHeight = root.height / 2

        // Shrink the content above the bottom sheet only while the sheet is in the lower half
        if (bottomSheet.y > halfHeight - 1) {
            val params = layContent.layoutParams as CoordinatorLayout.LayoutParams
            params.bottomMargin = root.height - bottomSheet.top
            layContent.layoutParams = params
        }

        // Returns true unconditionally, even when the margin was left unchanged.
        return true
    }
}
