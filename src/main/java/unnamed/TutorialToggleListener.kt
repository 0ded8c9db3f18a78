/*
 * Checkbox listener that sets the tutorial state for all screens in the slide's preferences to the
 * checked value.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.intro.IntroSlide3
import com.pelrafen.an3.utils.tutorial.Tutorial

class TutorialToggleListener(private val iS: IntroSlide3) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Tutorial.setStateForAllScreens(iS.prefs, isChecked)
    }
}
