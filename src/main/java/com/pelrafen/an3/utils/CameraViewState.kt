/*
 * Three states for a camera view: Undefined, Live, Archive.
 */
package com.pelrafen.an3.utils

enum class CameraViewState {
    Undefined, Live, Archive
}
