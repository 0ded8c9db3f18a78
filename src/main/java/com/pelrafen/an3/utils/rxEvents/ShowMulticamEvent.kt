package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.utils.rx.rxBus.RxEvent

/**
 * show multicam screen
 */
class ShowMulticamEvent(val reconnectOnStart: Boolean = false) : RxEvent
