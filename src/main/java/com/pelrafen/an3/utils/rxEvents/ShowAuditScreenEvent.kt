package com.pelrafen.an3.utils.rxEvents

import com.pelrafen.an3.utils.rx.rxBus.RxEvent

/**
 * show Auditing screen
 */
class ShowAuditScreenEvent : RxEvent
