/*
 * Declares the contract for exporting media between begin and end from a given storage as a video
 * or image in one of the listed file formats. Progress and outcome are reported through Listener
 * callbacks.
 */
package com.pelrafen.an3.utils.media_export

import android.net.Uri
import com.pelrafen.an3.api.util.DownloadingProgressListener

interface MediaExport {

    enum class FileFormat {
        mp4,
        avi,
        mkv,
        jpg,
        pdf,
    }

    enum class Type {
        VIDEO,
        IMAGE
    }

    enum class ErrorReason {
        ERROR_CANT_START,
        ERROR_NO_PERMISSION,
        ERROR_MIDDLE_WAY,
        ERROR_NO_RESULT,
        ERROR_DOWNLOAD,
    }

    interface Listener : DownloadingProgressListener {

        fun onPreparing(percent: Int)

        fun onStarted()

        fun onSuccess(uri: Uri)

        /**
         * The message defaults to empty, so callers may pass only a reason.
         */
        fun onFailed(reason: ErrorReason, message: String = "")
    }

    fun start(
        type: Type,
        format: FileFormat,
        begin: Long,
        end: Long,
        storageId: String,
    )

    fun cancel()
}
