/*
 * Face event whose validate() rejects the defaults, so every field must be set before it passes.
 */
package com.pelrafen.an3.model.face

data class FaceEvent(
    val time: Long,
    var cameraId: Int = -1,
    var personId: Int = -1,
    var similarity: Int = 0,
    var fullName: String = "",
    var cameraName: String = ""
) {
    fun validate(): Boolean {
        // For example, cameraId -1 or similarity 0 gives false.
        return time > 0 && cameraId >= 0 && personId >= 0 && similarity > 0 && fullName.isNotBlank() && cameraName.isNotBlank()
    }
}
