package com.pelrafen.an3.utils

import android.content.Context
import android.content.Intent
import com.pelrafen.app.R

/**
 * Picking an image (a face to search for) from the gallery or the files of the device.
 */
object ImagePicker {

    /** An intent to start for result; its data is the URI of the chosen image. */
    @JvmStatic
    fun getPickImageIntent(context: Context?): Intent {
        val pick = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        return Intent.createChooser(pick, context?.getString(R.string.faces))
    }
}
