/*
 * Fills one camera-state list row with the item's name and an online indicator. The object is
 * itself a function of item and view, so it can be passed straight to a list adapter as its
 * binder.
 */
package com.pelrafen.an3.screens.status

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pelrafen.app.R
import com.pelrafen.an3.model.CameraStateItem

object CameraStateBinder : (CameraStateItem, View) -> Unit {
    override fun invoke(item: CameraStateItem, view: View) {
        val text = view.findViewById<TextView>(R.id.tvTitle)
        val imageView = view.findViewById<ImageView>(R.id.ivOnlineIndicator)

        text.text = item.name

        // The indicator is tinted green when the item reports online and red otherwise.
        imageView.imageTintList = ColorStateList.valueOf(
            view.resources.getColor(
                if (item.isOnline()) {
                    R.color.light_green
                } else {
                    R.color.light_red
                }
            )
        )
    }
}
