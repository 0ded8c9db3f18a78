package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.utils.rx.rxBus.RxEvent

/**
 * show event detail screen
 */
class ShowEventDetailEvent(val alarmEvent: AlarmEvent) : RxEvent
