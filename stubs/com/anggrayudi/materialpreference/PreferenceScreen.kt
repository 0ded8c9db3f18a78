// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// an entry of a preference screen that opens another screen (its `fragment`); the click goes to
// PreferenceActivityMaterial.onPreferenceStartScreen.
package com.anggrayudi.materialpreference

import android.content.Context
import android.util.AttributeSet

class PreferenceScreen(context: Context, attrs: AttributeSet?) : Preference(context, attrs)
