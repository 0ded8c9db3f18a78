/*
 * Wraps every adapter that the RxJava 3 Retrofit call adapter factory builds in a
 * RxJavareauthCallAdapter, passing along the reauthentication Flowable, the predicate that picks
 * which errors trigger reauthentication, and the retry count. Instances come only from create.
 */
package com.pelrafen.an3.api.util.rxj2ra

import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory
import io.reactivex.rxjava3.core.Flowable
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class RxJava2reauthCallAdapterFactory private constructor(
    private val reauthFlowable: Flowable<*>,
    private val executeReauthentication: (Throwable) -> Boolean,
    private val retries: Int
) : CallAdapter.Factory() {
    private val rxJava3Factory = RxJava3CallAdapterFactory.create()

    companion object {
        fun create(
            reauthFlowable: Flowable<*>,
            executeReauthentication: (Throwable) -> Boolean = { true },
            retries: Int = 1
        ): CallAdapter.Factory {
            // A retry count below one is rejected here, before any factory exists.
            if (retries < 1) throw IllegalArgumentException("Amount of retries should be at least 1")
            return RxJava2reauthCallAdapterFactory(
                reauthFlowable,
                executeReauthentication,
                retries
            )
        }
    }

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *> {
        // The inner adapter is looked up with the same type and annotations, then wrapped.
        val adapter = rxJava3Factory[returnType, annotations, retrofit]
        return RxJavareauthCallAdapter(
            adapter,
            reauthFlowable,
            executeReauthentication,
            retries
        )
    }
}
