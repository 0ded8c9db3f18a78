/*
 * Shows a PTZ error prefixed with "ptzPresenter: " when a view exists.
 */
package com.pelrafen.an3.screens.onecam

class PtzErrorLambda(
    private val presenter: CameraPresenter
) : (String) -> Unit {

    override fun invoke(message: String) {
        presenter.view?.ptz()?.showError("ptzPresenter: $message")
    }

}
