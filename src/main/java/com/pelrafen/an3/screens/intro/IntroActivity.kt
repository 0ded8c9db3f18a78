/*
 * Shows a three-slide intro with a skip button and, when the user finishes it, records that the
 * intro was seen and opens the server list, forwarding this activity's intent extras.
 */
package com.pelrafen.an3.screens.intro

import agency.tango.materialintroscreen.MaterialIntroActivity
import android.content.Intent
import android.os.Bundle
import com.pelrafen.app.R
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.Prefs
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class IntroActivity : MaterialIntroActivity(), KodeinAware {

    override val kodein by closestKodein()

    private val prefs by instance<Prefs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSkipButtonVisible()

        enableLastSlideAlphaExitTransition(true)

        setPageIndicatorSelectedColor(resources.getColor(R.color.colorVibrant))

        addSlide(IntroSlide1())
        addSlide(IntroSlide2())
        addSlide(IntroSlide3())
    }

    override fun onFinish() {
        super.onFinish()

        // Set before leaving so that LauncherPresenter.start skips its intro branch on later
        // launches.
        prefs.isIntroShown = true

        val intent = Intent(this, ServersActivity::class.java)
        // Carries over whatever extras started this activity.
        intent.putExtras(this.intent)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

}
