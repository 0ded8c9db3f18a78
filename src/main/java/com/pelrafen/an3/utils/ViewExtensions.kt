/*
 * Extension helpers for common view chores: checking overlay permission, attaching click and hold
 * handlers, and showing short toasts and snackbars from activities, fragments or views. The
 * Activity snackbar resolves an anchor view and delegates to the View version, and only the View
 * version builds the Snackbar itself.
 */
package com.pelrafen.an3.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import unnamed.ClickAction
import unnamed.CustomLongClickListener
import unnamed.SnackbarActionAdapter

/**
 * Below API 23 overlays need no runtime grant, and the short-circuit keeps
 * Settings.canDrawOverlays, which exists only from API 23, from being called there.
 */
val Context.canDrawOverlays: Boolean
    get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)

fun View.onClick(
    listener: () -> Unit
) {
    setOnClickListener(
        ClickAction(listener, 0)
    )
}

fun View.setCustomLongClickListener(
    longClickDuration: Long,
    listener: (MotionEvent?) -> Unit
) {
    // Replaces any touch listener already set on the view.
    setOnTouchListener(
        CustomLongClickListener(
            view = this,
            longClickDuration = longClickDuration,
            holdAction = listener
        )
    )
}

fun Activity.snackbar(
    @StringRes strResId: Int,
    @StringRes actionResId: Int = 0,
    listener: (() -> Unit)? = null
) {
    // The content view's root view serves as the anchor; Snackbar.make then searches upward from
    // it for a parent to attach to.
    val action = findViewById<View>(android.R.id.content)
    with(action.rootView) {
        snackbar(
            strResId = strResId,
            actionResId = actionResId,
            listener = listener
        )
    }
}

fun Fragment.toast(
    @StringRes strResId: Int
) {
    Toast.makeText(
        context,
        strResId,
        Toast.LENGTH_SHORT
    ).show()
}

fun Fragment.toast(str: String) {
    Toast.makeText(
        context,
        str,
        Toast.LENGTH_SHORT
    ).show()
}

fun View.snackbar(
    @StringRes strResId: Int,
    @StringRes actionResId: Int = 0,
    listener: (() -> Unit)? = null
) {
    val snackbar = Snackbar.make(
        this,
        strResId,
        Snackbar.LENGTH_SHORT
    )
    // Without a listener no action button is added, and actionResId is ignored.
    if (listener != null) {
        snackbar.setAction(
            actionResId,
            SnackbarActionAdapter(
                listener = listener
            )
        )
    }

    snackbar.show()
}

fun Activity.toast(
    @StringRes strResId: Int
) {
    Toast.makeText(
        this,
        strResId,
        Toast.LENGTH_SHORT
    ).show()
}

fun Activity.toast(str: String) {
    Toast.makeText(
        this,
        str,
        Toast.LENGTH_SHORT
    ).show()
}
