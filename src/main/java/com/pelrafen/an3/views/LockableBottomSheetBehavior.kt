/*
 * While swipeEnabled is false, each overridden hook returns false before the base
 * BottomSheetBehavior runs, so the sheet neither starts nor continues a drag from touches or from
 * nested scrolling. While it is true, each hook gives the base result. The flag is read on every
 * event, so a change takes effect at the next one.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet whose dragging by the user can be switched off; states set from code still
 * apply while it is locked.
 */
open class LockableBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    BottomSheetBehavior<V>(context, attrs) {

    private var swipeEnabled = true

    fun setSwipeEnabled(isEnabled: Boolean) {
        swipeEnabled = isEnabled
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        swipeEnabled && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        swipeEnabled && super.onTouchEvent(parent, child, event)

    /**
     * Refusing a nested scroll keeps a scrolling child inside the sheet from dragging the sheet.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean = swipeEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float
    ): Boolean = swipeEnabled && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
}
