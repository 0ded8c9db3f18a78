/*
 * Bus event reporting whether a config import succeeded and whether it was partial.
 */
package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.utils.rx.rxBus.RxEvent

data class ConfigImportedEvent(val isSuccess: Boolean, val importWasPartial: Boolean) : RxEvent
