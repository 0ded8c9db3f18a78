package com.pelrafen.an3.utils.rx.rxBus

/** Marker of the events carried by [RxBus]. */
interface RxEvent
