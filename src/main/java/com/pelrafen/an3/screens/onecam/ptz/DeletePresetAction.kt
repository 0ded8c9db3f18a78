package com.pelrafen.an3.screens.onecam.ptz

import com.afollestad.materialdialogs.MaterialDialog

/**
 * adapter implementation to provides a possibility to delete a preset
 *
 * @param view the view whose presenter deletes the preset
 * @param preset a preset is chosen
 */
class DeletePresetAction(private val view: PtzView, private val preset: Map.Entry<Int, String>) :
    Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        // Deletes by preset id; the name in the entry is not used.
        view.presenter.delPreset(preset.key)
    }
}
