/*
 * Bus event that carries a prepared URL string to its subscribers.
 */
package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.utils.rx.rxBus.RxEvent

class RecoverServerEvent(val preparedUrl: String) : RxEvent
