/*
 * Gives Animator.AnimatorListener empty default callbacks so subclasses override only the ones
 * they need; ShowBefore makes its view VISIBLE when an animation starts, and HideAfter sets it to
 * GONE when one ends.
 */
package com.pelrafen.an3.views

import android.animation.Animator
import android.view.View

abstract class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}

    class ShowBefore(val view: View) : SimpleAnimatorListener() {
        override fun onAnimationStart(animation: Animator) {
            view.visibility = View.VISIBLE
        }
    }

    class HideAfter(val view: View) : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }
    }
}
