// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// a preference holding a folder path, stored as a String and shown as its summary.
package com.anggrayudi.materialpreference

import android.content.Context
import android.util.AttributeSet

class FolderPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    var folder: String?
        get() = getPersistedString(null)
        set(value) {
            persistString(value)
            summary = value
        }
}
