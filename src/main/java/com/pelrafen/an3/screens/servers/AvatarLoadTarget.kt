/*
 * Receives Picasso's callbacks for the avatar image load. Only a successful load reaches the
 * presenter, which hands the bitmap to its current view; failure and preparation are only logged.
 */
package com.pelrafen.an3.screens.servers

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import timber.log.Timber

/**
 * This is [Target] that receives Picasso callback when avatar bitmap is loaded from server
 */
class AvatarLoadTarget(private val presenter: ServersPresenter) : Target {
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        Timber.e("Avatar loading: failed")
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        Timber.d("Avatar loading: prepare")
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
        Timber.d("Avatar loading: success")
        // With no view attached, the loaded bitmap is dropped.
        presenter.view?.setCloudAccountAvatar(bitmap)
    }
}
