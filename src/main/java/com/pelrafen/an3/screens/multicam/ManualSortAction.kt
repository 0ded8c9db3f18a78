/*
 * A callable that switches the fragment's presenter to manual camera sorting when invoked.
 */
package com.pelrafen.an3.screens.multicam

import com.pelrafen.an3.model.Sorting

class ManualSortAction(private val fragment: MulticamFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter.onSortModeChanged(Sorting.Cameras.Manual)
    }

}
