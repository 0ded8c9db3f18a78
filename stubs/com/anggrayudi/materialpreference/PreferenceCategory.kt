// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// a titled group of preferences, drawn as androidx.preference draws its categories.
package com.anggrayudi.materialpreference

import android.content.Context
import android.util.AttributeSet

class PreferenceCategory(context: Context, attrs: AttributeSet?) :
    Preference(context, attrs, androidx.preference.R.attr.preferenceCategoryStyle) {

    override fun isEnabled() = false

    override fun shouldDisableDependents() = !super.isEnabled()
}
