/*
 * Builds the last intro slide, which always lets the user move on and binds two switches: one
 * enables or disables the play-method spinner, the other reads and writes the multicam live-video
 * preference through the injected Prefs.
 */
package com.pelrafen.an3.screens.intro

import agency.tango.materialintroscreen.SlideFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.pelrafen.app.R
import com.pelrafen.an3.utils.Prefs
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class IntroSlide3 : SlideFragment(), KodeinAware {

    override val kodein by closestKodein()

    val prefs by instance<Prefs>()

    override fun backgroundColor(): Int {
        return R.color.grey_1000w
    }

    override fun buttonsColor(): Int {
        return R.color.colorPrimary
    }

    /**
     * Returning true means this slide never blocks the user from finishing the intro.
     */
    override fun canMoveFurther(): Boolean {
        return true
    }

    override fun cantMoveFurtherErrorMessage(): String {
        return getString(R.string.app_name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.intro_slide_3, container, false)

        val spnPlayMethod = view.findViewById<Spinner>(R.id.spnPlayMethod)
        val swShowTutor = view.findViewById<SwitchCompat>(R.id.swShowTutor)
        val swMulticamLiveStream = view.findViewById<SwitchCompat>(R.id.swMulticamLiveStream)

        // Entries for the play-method adapter, in display order.
        val lstPlayMethod = arrayOf("mjpeg", "mp4")
        val playMethodAdapter = ArrayAdapter(requireContext(), R.layout.simple_spinner_adapter_black, lstPlayMethod)
        playMethodAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)

        // The spinner is looked up through the fragment's own view when the switch changes; that
        // is the view returned below, so the toggle reaches the same spinner.
        swShowTutor.setOnCheckedChangeListener { _, isChecked ->
            this@IntroSlide3.view?.findViewById<Spinner>(R.id.spnPlayMethod)?.isEnabled = isChecked
        }

        // The stored value is applied before the listener is attached, so loading it does not
        // trigger a write back to Prefs.
        swMulticamLiveStream.isChecked = prefs.liveVideoInMulticam
        swMulticamLiveStream.setOnCheckedChangeListener { buttonView, isChecked ->
            prefs.liveVideoInMulticam = isChecked
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
