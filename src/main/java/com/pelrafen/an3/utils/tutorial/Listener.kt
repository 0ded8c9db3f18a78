/*
 * Adapts tap-target sequence callbacks to a single lambda: finishing calls onFinished(false),
 * cancelling calls onFinished(true), and each step is only logged.
 */
package com.pelrafen.an3.utils.tutorial

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import timber.log.Timber

class Listener(
    val onFinished: (cancelled: Boolean) -> Unit
) : TapTargetSequence.Listener {
    override fun onSequenceFinish() {
        Timber.i("onSequenceFinish")
        onFinished(false)
    }

    override fun onSequenceStep(
        lastTarget: TapTarget?,
        targetClicked: Boolean
    ) {
        Timber.i("onSequenceStep")
    }

    override fun onSequenceCanceled(
        lastTarget: TapTarget?
    ) {
        Timber.w("onSequenceCanceled")
        onFinished(true)
    }
}
