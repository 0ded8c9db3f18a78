/*
 * Saves each checked-state change of the button into the slide's liveVideoInMulticam preference.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.intro.IntroSlide3

class LiveVideoCheckListener(private val slide: IntroSlide3) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        slide.prefs.liveVideoInMulticam = isChecked
    }
}
