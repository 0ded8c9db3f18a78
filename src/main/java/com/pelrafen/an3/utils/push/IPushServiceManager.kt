/*
 * Declares the server-side push operations, each returned as a Completable that reports success or
 * error.
 */
package com.pelrafen.an3.utils.push

import io.reactivex.rxjava3.core.Completable

interface IPushServiceManager {
    fun changePushSubscribtionState(value: Boolean): Completable
    fun clear(eventId: String?): Completable
    fun snooze(from: String, to: String): Completable
    fun test(): Completable
}
