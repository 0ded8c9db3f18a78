/*
 * Menu handler that exports connection settings as a file and offers it to other apps. The export
 * string is written to a cache file named after the device. A FileProvider URI for it goes into an
 * ACTION_SEND chooser, and the export is then reported to analytics.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import androidx.core.content.FileProvider
import com.pelrafen.app.R
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.StringUtils
import java.io.File

class ShareMenuClickListener(val activity : ServersActivity) : MenuItem.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val deviceName: String = StringUtils.deviceName
        val title = activity.getString(R.string.connection_settings_to) + deviceName
        // The same device name always maps to the same file, so repeated exports reuse one path.
        val file: File = File(activity.cacheDir, "${deviceName}.connectionSettings")
        val entry: String = activity.configImporter.makeExportString()

        if (file.exists()) {
            file.delete()
        }

        file.writeText(entry)

        // Throws IllegalArgumentException if the cache file lies outside the paths configured for
        // this authority.
        val uri: Uri? = FileProvider.getUriForFile(activity, "com.patronuslabs.surlytics.media_provider", file)

        // The chooser and the analytics call happen only when a URI was obtained.
        uri?.run {
            Intent().apply {
                action = Intent.ACTION_SEND
                // The grant flags let the receiving app open the content URI without storage
                // permissions.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // FileProvider derives the MIME type from the file's extension.
                type = activity.contentResolver.getType(uri)
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TITLE, title)
                putExtra(Intent.EXTRA_SUBJECT, title)
            }.also { intent ->
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_content)))
                activity.analytics.configExport()
            }
        }
        // Reports the click as handled even when no URI was produced.
        return true
    }
}
