/*
 * Starts tap-target tutorials for an activity, fragment or dialog fragment, and sets every
 * screen's tutorial preference at once. Each show overload builds a TapTargetSequence on the
 * host's window and passes it to startTutor. startTutor checks the screen's TutorialAware flags,
 * marks the screen as showing, and posts a StartTutorTask after the delay.
 */
package com.pelrafen.an3.utils.tutorial

import android.app.Activity
import android.os.Handler
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.pelrafen.an3.utils.Prefs
import com.getkeepsafe.taptargetview.TapTargetSequence
import timber.log.Timber
import unnamed.StartTutorTask

object Tutorial {

    fun show(activity: Activity?, startDelay:Long = 0L) {
        activity ?: return
        startTutor(TapTargetSequence(activity), activity, startDelay)
    }

    fun show(fragment: Fragment?, startDelay:Long = 0L) {
        fragment ?: return
        // The fragment, not its activity, is the screen whose flags are checked; a detached
        // fragment has a null activity, so the call returns without showing anything.
        show(fragment.activity, fragment, startDelay)
    }

    fun show(dialogFragment: DialogFragment?, startDelay:Long = 0L) {
        dialogFragment ?: return
        // The sequence is built on the dialog rather than an activity, and the dialog fragment is
        // the screen being checked.
        startTutor(TapTargetSequence(dialogFragment.dialog), dialogFragment, startDelay)
    }

    fun show(activity: Activity?, screen: Any, startDelay:Long = 0L) {
        activity ?: return
        startTutor(TapTargetSequence(activity), screen, startDelay)
    }

    // Starts the sequence after a delay if the screen wants a tutorial and none is showing yet
    fun startTutor(sequence: TapTargetSequence, screen: Any, startDelay:Long) {
        if (screen !is TutorialAware || !screen.needShowTutor) return
        if (screen.tutorIsShowing) return
        Timber.i("tutor start")
        // The flag is set before posting, so a second call made during the delay stops at the
        // check above instead of queuing a second run.
        screen.tutorIsShowing = true
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread.
        Handler().postDelayed(StartTutorTask(sequence, screen), startDelay)
    }

    /**
     * Writes the same value to all twelve tutorial preferences, so passing true makes every listed
     * screen show its tutorial again.
     */
    fun setStateForAllScreens(prefs: Prefs, isEnabled: Boolean) {
        prefs.tutorShowServers = isEnabled
        prefs.tutorShowPushes = isEnabled
        prefs.tutorShowCloud = isEnabled
        prefs.tutorShowAddServer = isEnabled
        prefs.tutorShowMulticam = isEnabled
        prefs.tutorShowActions = isEnabled
        prefs.tutorShowEvents = isEnabled
        prefs.tutorShowOnecam = isEnabled
        prefs.tutorShowEventsScroll = isEnabled
        prefs.tutorShowMulticamScroll = isEnabled
        prefs.tutorShowStreams = isEnabled
        prefs.tutorShowExport = isEnabled
    }
}
