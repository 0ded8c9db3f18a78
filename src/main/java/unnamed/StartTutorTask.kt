package unnamed

import com.getkeepsafe.taptargetview.TapTargetSequence
import com.pelrafen.an3.utils.tutorial.AwareTutorListener
import com.pelrafen.an3.utils.tutorial.TutorialAware

/** Starts the delayed tutorial: the screen's targets, one after another. */
class StartTutorTask(private val sequence: TapTargetSequence, private val screen: Any) : Runnable {
    override fun run() {
        val screen = screen as TutorialAware
        sequence.targets(screen.tutorSequence)
            .listener(AwareTutorListener(screen))
            .start()
    }
}
