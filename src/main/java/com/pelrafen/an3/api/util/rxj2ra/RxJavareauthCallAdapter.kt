/*
 * Wraps the stock RxJava call adapter. adapt builds the reactive type as usual, then attaches
 * retryWhen, so each error goes to one RetryOnErrorFunction made for that call. The Observable
 * that function returns decides whether the source is subscribed again.
 */
package com.pelrafen.an3.api.util.rxj2ra

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.CallAdapter
import unnamed.RetryOnErrorFunction

/**
 * Adapts a call as the RxJava3 adapter does, then, when the call fails with an error that
 * retryCondition accepts, runs reauthSource and repeats the call, at most maxRetries times.
 */
class RxJavareauthCallAdapter(
    private val adapter: CallAdapter<*, *>?,
    val reauthSource: Flowable<*>,
    val retryCondition: (Throwable) -> Boolean,
    val maxRetries: Int,
) : CallAdapter<Any, Any> {

    /**
     * Delegates to the wrapped adapter, so Retrofit converts the body just as it would without the
     * retry layer.
     */
    override fun responseType(): Type = adapter!!.responseType()

    @Suppress("UNCHECKED_CAST")
    override fun adapt(call: Call<Any>): Any {
        val adapted = (adapter as CallAdapter<Any, Any>).adapt(call)
        // A new IntRef is made for each adapted call, so each call passes its own int holder to
        // the retry function rather than one shared by all calls of the adapter.
        val retry = RetryOnErrorFunction(this, Ref.IntRef())
        // Flowable, Single, Maybe and Completable take a Flowable of errors in retryWhen, so the
        // retry Observable is converted; LATEST keeps only the newest item if the consumer lags.
        val onError = { errors: Flowable<Throwable> ->
            errors.flatMap { (retry.apply(it) as Observable<*>).toFlowable(BackpressureStrategy.LATEST) }
        }
        // An Observable needs no conversion; any other adapted type is returned without retry.
        return when (adapted) {
            is Observable<*> -> adapted.retryWhen { errors -> errors.flatMap { retry.apply(it) as Observable<*> } }
            is Flowable<*> -> adapted.retryWhen(onError)
            is Single<*> -> adapted.retryWhen(onError)
            is Maybe<*> -> adapted.retryWhen(onError)
            is Completable -> adapted.retryWhen(onError)
            else -> adapted
        }
    }
}
