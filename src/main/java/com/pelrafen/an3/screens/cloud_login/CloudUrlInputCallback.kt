package com.pelrafen.an3.screens.cloud_login

import com.afollestad.materialdialogs.MaterialDialog

/**
 * The URL typed in the custom cloud URL dialog becomes the cloud address.
 */
class CloudUrlInputCallback(private val activity: CloudActivity) : (MaterialDialog, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        // The text is passed on exactly as typed, with no trimming or checking.
        activity.presenter.setCloudUrl(input.toString())
    }
}
