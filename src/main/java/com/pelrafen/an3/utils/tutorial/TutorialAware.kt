/*
 * A screen implements this to take part in tutorials: Tutorial and AwareTutorListener read and
 * write its two flags, its targets default to none, and prepare gives targets a shared style.
 */
package com.pelrafen.an3.utils.tutorial

import com.getkeepsafe.taptargetview.TapTarget

interface TutorialAware {

    var needShowTutor: Boolean
    val tutorSequence: List<TapTarget>
        get() = emptyList()
    var tutorIsShowing: Boolean

    fun TapTarget.prepare(): TapTarget = this
        .drawShadow(true)
        .textColor(android.R.color.white)
        .tintTarget(false)
}
