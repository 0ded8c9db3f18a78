package com.pelrafen.an3.utils.rx

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * This class is to implement delays between retries
 */
class RetryWithDelayFlowable(
    val maxRetries: Int,
    val retryDelay: Long,
    val timeUnit: TimeUnit
) : Function<Flowable<out Throwable>, Flowable<*>> {

    /**
     * Kept per instance and never reset. Reusing one instance across subscriptions shares the
     * retry budget, so later chains may fail without waiting.
     */
    var retryAttempts: Int = 0

    override fun apply(attempts: Flowable<out Throwable>): Flowable<*> {
        return attempts
            .flatMap(object : Function<Throwable, Flowable<*>> {
                @Throws(Exception::class)
                override fun apply(throwable: Throwable): Flowable<*> {
                    // A timer's single emission triggers resubscription after the delay. An error
                    // terminates the chain. With maxRetries 2 and a one-second delay, the third
                    // failure passes through after about two seconds of waiting.
                    return if (retryAttempts < maxRetries) {
                        ++retryAttempts
                        // When this Observable calls onNext, the original
                        // Observable will be retried (i.e. re-subscribed).
                        Flowable.timer(retryDelay, timeUnit)
                    } else {
                        // Max retries hit. Just pass the error along.
                        Flowable.error<Any>(throwable)
                    }
                }
            })
    }
}
