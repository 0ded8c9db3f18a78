/*
 * Bus event carrying a Server model to its subscribers.
 */
package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.utils.rx.rxBus.RxEvent

class WearServerConnected(val server: Server) : RxEvent
