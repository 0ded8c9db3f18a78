package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.utils.rx.rxBus.RxEvent

/**
 * Notify if the event updater service was started
 */
data class EventUpdaterServiceState(val isStarted: Boolean) : RxEvent
