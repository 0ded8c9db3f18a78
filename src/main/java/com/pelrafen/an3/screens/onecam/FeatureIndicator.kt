package com.pelrafen.an3.screens.onecam

import androidx.annotation.CallSuper

/**
 * Records visibility and activation state only, with no UI of its own; both start false.
 */
open class FeatureIndicator: CameraContract.Switcher {
    private var visible = false
    private var activated = false

    /**
     * Overrides must call super, or getActivated and getVisible stop matching what was set.
     */
    @CallSuper
    override fun setActivated(isActivated: Boolean) {
        activated = isActivated
    }

    @CallSuper
    override fun setVisible(isVisible: Boolean) {
        visible = isVisible
    }

    fun getVisible() = visible
    fun getActivated() = activated

    override fun showError(message: String) = TODO("not implemented")
}
