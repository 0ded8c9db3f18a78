/*
 * Static default implementations of FolderCallback hooks; every method takes the callback as its
 * first argument without using it. The start, prepared, progress, finish and error hooks do
 * nothing, the free-space estimate is always zero, and folder conflicts are always settled by
 * creating a new folder.
 */
package unnamed

import androidx.annotation.UiThread
import androidx.documentfile.provider.DocumentFile
import com.anggrayudi.storage.callback.FolderCallback

object FolderCallbackDefaults {

    /**
     * Both folder and fileSize are ignored.
     */
    @JvmStatic
    fun estimateFreeSpace(callback: FolderCallback?, folder: DocumentFile, fileSize: Int): Long {
        return 0L
    }

    /**
     * True only when requiredSize strictly exceeds fileSize plus the margin: fileSize 0 with
     * requiredSize 104857600 gives false, one more gives true.
     */
    @JvmStatic
    fun hasEnoughSpace(callback: FolderCallback?, requiredSize: Long, fileSize: Long): Boolean {
        // requires 100 MB on top of the given size
        return fileSize + 104857600 < requiredSize
    }

    @JvmStatic
    fun onFolderStart(callback: FolderCallback?) {
        // do nothing
    }

    @JvmStatic
    fun onFolderPrepared(
        callback: FolderCallback?,
        folder: DocumentFile,
        totalSize: Int,
        totalFolder: Int,
        hasFolderSubfolderOnly: Boolean
    ) {
        // do nothing
    }

    @JvmStatic
    fun onFolderProgress(
        callback: FolderCallback?,
        progress: Float,
        writtenBytes: Long,
        timeRemainingSeconds: Int,
        averageSpeedInBytes: Int
    ) {
        // do nothing
    }

    @JvmStatic
    fun onFolderFinish(callback: FolderCallback?) {
        // do nothing
    }

    @JvmStatic
    fun onFolderError(callback: FolderCallback?, errorCode: FolderCallback.ErrorCode) {
        // do nothing
    }

    /**
     * Resolves the conflict by creating a new folder.
     */
    @JvmStatic
    @UiThread
    fun resolveFolderConflict(
        callback: FolderCallback?,
        destinationFolder: DocumentFile,
        action: FolderCallback.ParentFolderConflictAction,
        hasFolderSubfolderOnly: Boolean
    ) {
        action.confirmResolution(FolderCallback.ConflictResolution.CREATE_NEW)
    }
}
