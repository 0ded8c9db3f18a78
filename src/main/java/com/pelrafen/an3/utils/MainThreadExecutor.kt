/*
 * Runs each submitted Runnable later on the Android main thread, using a Handler bound to the main
 * looper.
 */
package com.pelrafen.an3.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class MainThreadExecutor : Executor {

    private val handler = Handler(Looper.getMainLooper())
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
