/*
 * Zips one chosen log file through LogCollection and shares it using the given file provider
 * authority.
 */
package com.pelrafen.an3.screens.settings

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.utils.LogCollection
import java.io.File

class ShareLogAction(private val logFiles: List<File>, private val debug: SettingsFragmentDebug) :
    (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        // index comes from the list dialog, so its items must follow the order of logFiles.
        val logFile = logFiles[index]

        val zipFile = LogCollection.zipFile(logFile)

        LogCollection.shareFile(debug.requireContext(), zipFile, "com.patronuslabs.surlytics.log_provider")
    }
}
