/*
 * Supplies the intro's first slide. The library reads backgroundColor and buttonsColor as colour
 * resources for the area around the slide, and onCreateView inflates the slide layout without
 * attaching it.
 */
package com.pelrafen.an3.screens.intro

import agency.tango.materialintroscreen.SlideFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelrafen.app.R

/**
 * Welcome slide: the app's logo, name and what it is for.
 */
class IntroSlide1 : SlideFragment() {

    override fun backgroundColor(): Int = R.color.grey_1000w

    override fun buttonsColor(): Int = R.color.colorPrimary

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.intro_slide_1, container, false)
}
