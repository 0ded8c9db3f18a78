package com.pelrafen.an3.utils.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * This class is to implement delays between retries
 */
class RetryWithDelay(
    private val maxRetries: Int,
    private val retryDelay: Long,
    private val timeUnit: TimeUnit
) : Function<Observable<out Throwable>, Observable<*>> {

    /**
     * Counts across every resubscription and is never reset, so one instance gives a single retry
     * budget; share it across chains with care.
     */
    private var retryAttempts: Int = 0

    @Throws(Exception::class)
    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        // Each upstream error either starts a timer, whose single emission resubscribes the
        // source, or ends the chain with that error. With maxRetries 3, the source runs at most
        // four times.
        return attempts.flatMap { throwable ->
            if (retryAttempts < maxRetries) {
                ++retryAttempts
                // When this Observable calls onNext, the original
                // Observable will be retried (i.e. re-subscribed).
                Observable.timer(retryDelay, timeUnit)
            } else {
                // Max retries hit. Just pass the error along.
                Observable.error<Any>(throwable)
            }
        }
    }
}
