/*
 * Bus event wrapping a received push event, compared by value.
 */
package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.utils.rx.rxBus.RxEvent

data class TestPushReceived(val push: PushEvent) : RxEvent
