/*
 * Spinner selection listener built on SimpleSpinnerListener around an item-click callback.
 */
package com.pelrafen.an3.screens.onecam

import android.widget.AdapterView

import com.pelrafen.an3.utils.SimpleSpinnerListener

class ModeSpinnerListener(listener: AdapterView.OnItemClickListener) : SimpleSpinnerListener(listener) {
}
