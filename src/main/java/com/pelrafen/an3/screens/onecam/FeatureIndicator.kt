/*
 * Switcher that only records the visible and activated flags set on it and returns them through
 * its getters.
 */
package com.pelrafen.an3.screens.onecam

import androidx.annotation.CallSuper

open class FeatureIndicator: CameraContract.Switcher {
    private var isVisibleNow = false
    private var isActivatedNow = false

    @CallSuper
    override fun setActivated(isActivated: Boolean) {
        isActivatedNow = isActivated
    }

    @CallSuper
    override fun setVisible(isVisible: Boolean) {
        isVisibleNow = isVisible
    }

    override val visible: Boolean get() = isVisibleNow
    override val activated: Boolean get() = isActivatedNow

    override fun showError(message: String): Unit = TODO("not implemented")
}
