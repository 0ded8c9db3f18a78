/*
 * Ties a tap-target sequence to a TutorialAware screen: whether the sequence finishes or is
 * cancelled, both flags are cleared, so the screen is no longer marked as showing and won't start
 * the tutorial again. Steps are ignored.
 */
package com.pelrafen.an3.utils.tutorial

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import timber.log.Timber

internal class AwareTutorListener(
    val aware: TutorialAware
) : TapTargetSequence.Listener {

    override fun onSequenceFinish() {
        Timber.i("tutor finished")
        aware.tutorIsShowing = false
        aware.needShowTutor = false
    }

    override fun onSequenceStep(
        lastTarget: TapTarget?,
        targetClicked: Boolean
    ) {
    }

    override fun onSequenceCanceled(
        lastTarget: TapTarget?
    ) {
        Timber.i("tutor cancelled")
        aware.needShowTutor = false
        aware.tutorIsShowing = false
    }
}
