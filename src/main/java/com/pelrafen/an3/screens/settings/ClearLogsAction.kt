/*
 * Deletes every file that LogCollection.logs returns for the debug screen's context, then sets the
 * logs preference summary to zero files.
 */
package com.pelrafen.an3.screens.settings

import com.afollestad.materialdialogs.MaterialDialog
import com.anggrayudi.materialpreference.Preference
import com.pelrafen.app.R
import com.pelrafen.an3.utils.LogCollection

class ClearLogsAction(
    private val debug: SettingsFragmentDebug,
    private val logsPreference: Preference
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // A null result skips deletion.
        LogCollection.logs(debug.requireContext())?.forEach {
            it.delete()
        }
        logsPreference.summary = "0 ${debug.getString(R.string.files)}"
    }
}
