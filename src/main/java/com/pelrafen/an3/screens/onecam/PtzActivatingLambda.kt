/*
 * Marks the PTZ control activated, doing nothing without a view or control.
 */
package com.pelrafen.an3.screens.onecam

class PtzActivatingLambda(
    private val presenter: CameraPresenter
) : () -> Unit {

    override fun invoke() {
        presenter.view?.ptz()?.setActivated(true)
    }
}
