package com.pelrafen.an3.screens.intro

import agency.tango.materialintroscreen.SlideFragment
import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.pelrafen.app.R
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.disposables.Disposable
import unnamed.PermissionIconUpdater

/**
 * Permissions slide: lists the camera, location, storage and microphone permissions, marks the
 * granted ones and asks for the others on a tap. Moving on without them is allowed.
 */
class IntroSlide2 : SlideFragment() {

    var rxPermissions: RxPermissions? = null

    private var request = Disposable.disposed()

    override fun backgroundColor(): Int = R.color.grey_1000w

    override fun buttonsColor(): Int = R.color.colorPrimary

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.intro_slide_2, container, false)
        rxPermissions = RxPermissions(this)
        val btnGrant = view.findViewById<Button>(R.id.btnGrant)
        val iconUpdater = PermissionIconUpdater(
            this,
            view.findViewById(R.id.ivCamera),
            view.findViewById(R.id.ivLocation),
            view.findViewById(R.id.ivStorage),
            view.findViewById(R.id.ivMicrophone),
            btnGrant
        )
        // Permissions granted earlier are marked at once.
        iconUpdater.accept(true)
        btnGrant.setOnClickListener {
            request = rxPermissions!!.request(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ).subscribe(iconUpdater)
        }
        return view
    }

    override fun onDestroyView() {
        request.dispose()
        super.onDestroyView()
    }
}
