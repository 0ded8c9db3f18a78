/*
 * Sends OkHttp's log lines to Timber at verbose level; create builds an interceptor set to BASIC,
 * so only request and response summary lines are logged.
 */
package com.pelrafen.an3.utils

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.v(message)
    }

    companion object {
        private val level = HttpLoggingInterceptor.Level.BASIC

        fun create(): HttpLoggingInterceptor {
            return HttpLoggingInterceptor(HttpLogger())
                .apply { level = HttpLogger.level }
        }
    }
}
