/*
 * Callback for a folder picker that stores the chosen folder's absolute path, resolved with the
 * preference's own context, in the folder preference; the request code is ignored.
 */
package unnamed

import androidx.documentfile.provider.DocumentFile
import com.anggrayudi.materialpreference.FolderPreference
import com.anggrayudi.storage.file.getAbsolutePath

internal class FolderSelectionCallback(
    private val preference: FolderPreference
) : (Int, DocumentFile) -> Unit {

    override fun invoke(requestCode: Int, folder: DocumentFile) {
        updateFolder(folder)
    }

    fun updateFolder(folder: DocumentFile) {
        preference.folder = folder.getAbsolutePath(
            preference.context
        )
    }
}
