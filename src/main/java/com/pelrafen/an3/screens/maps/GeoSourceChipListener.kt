/*
 * Turns a chip click into the GeoSource at the same ordinal and hands it to the fragment's
 * presenter.
 */
package com.pelrafen.an3.screens.maps

import com.google.android.material.chip.Chip

class GeoSourceChipListener(private val index: Int, private val fragment: MapsFragment) :
    (Chip) -> Unit {
    override fun invoke(chip: Chip) {
        fragment.presenter.onGeoSourceChosen(MapsContract.GeoSource.values()[index])
    }
}
