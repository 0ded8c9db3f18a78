/*
 * Dialog list callback that maps the chosen row index to the item's camera and runs the item's
 * interactor with it.
 */
package com.pelrafen.an3.screens.api_test

import com.afollestad.materialdialogs.MaterialDialog

class CameraPickAction(
    private val item: ApiTestContract.Item
) : (MaterialDialog, Int, CharSequence) -> Unit {

    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        val camera = item.cameras[index]
        item.interactor?.execute(camera)
    }
}
