/*
 * Mutable holder for a single boolean storage state, false by default.
 */
package com.pelrafen.an3.model

class CameraStorageState {
    var state = false
}
