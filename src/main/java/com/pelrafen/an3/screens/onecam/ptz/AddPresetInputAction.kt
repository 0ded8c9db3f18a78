package com.pelrafen.an3.screens.onecam.ptz

import com.afollestad.materialdialogs.MaterialDialog

/**
 * adapter implementation to provides a possibility to input a preset name
 *
 * @param view the view whose presenter adds the preset
 */
class AddPresetInputAction(private val view: PtzView) :
    Function2<MaterialDialog, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        // The raw input text becomes the preset name; the id is chosen by the presenter.
        view.presenter.addPreset(input.toString())
    }
}
