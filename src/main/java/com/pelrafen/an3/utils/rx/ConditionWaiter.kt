package com.pelrafen.an3.utils.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

/**
 * Waits for a condition that another thread makes true (e.g. a GL surface becoming ready).
 */
object ConditionWaiter {
    /**
     * condition() runs on the computation scheduler interval uses, first at once, and is not
     * called again once it returns true.
     */
    private const val POLL_MS = 50L
    /**
     * Counted from subscription; when it fires the polling stops.
     */
    private const val TIMEOUT_MS = 10_000L

    /**
     * Emits true on the computation scheduler once condition() holds, checking it every 50 ms;
     * fails with a TimeoutException when it still does not hold after 10 s.
     */
    @JvmStatic
    fun waitFor(condition: () -> Boolean): Single<Boolean> =
        Observable.interval(0, POLL_MS, TimeUnit.MILLISECONDS)
            .filter { condition() }
            .map { true }
            .firstOrError()
            .timeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
}
