/*
 * Supplies static default FileCallback behaviour, each method taking the callback as its first
 * parameter: a name conflict is always resolved by creating a new file, the continue check always
 * returns true, the size is always 0, and the checked, progress, start and error hooks do nothing.
 */
package unnamed

import androidx.annotation.UiThread
import androidx.documentfile.provider.DocumentFile
import com.anggrayudi.storage.callback.FileCallback

object FileCallbackDefaults {
    @JvmStatic
    @UiThread
    fun resolveConflict(callback: FileCallback, destinationFile: DocumentFile, action: FileCallback.FileConflictAction) {
        action.confirmResolution(FileCallback.ConflictResolution.CREATE_NEW)
    }

    @JvmStatic
    fun onFileChecked(callback: FileCallback, file: Any) {} //empty

    @JvmStatic
    fun shouldContinue(callback: FileCallback, remainingBytes: Long, totalBytes: Long): Boolean = true

    @JvmStatic
    fun getFileSize(callback: FileCallback, file: Any): Long = 0

    @JvmStatic
    fun onProgress(callback: FileCallback, progress: Float, bytesWritten: Long, timePassed: Int) {} //empty

    @JvmStatic
    fun onStart(callback: FileCallback) {} //empty

    @JvmStatic
    fun onError(callback: FileCallback, errorCode: FileCallback.ErrorCode) {} //empty
}
