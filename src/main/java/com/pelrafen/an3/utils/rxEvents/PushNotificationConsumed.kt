package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.utils.rx.rxBus.RxEvent

/**
 * fires when a push notification was consumed
 */
data class PushNotificationConsumed(val id: Long) : RxEvent
