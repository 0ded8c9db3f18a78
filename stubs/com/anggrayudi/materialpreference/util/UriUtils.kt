// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// its util.toUri extension.
package com.anggrayudi.materialpreference.util

import android.net.Uri

fun CharSequence.toUri(): Uri = Uri.parse(toString())
