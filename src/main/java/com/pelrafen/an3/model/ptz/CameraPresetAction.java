/*
 * Declares a camera preset action type that has no fields or methods.
 */
package com.pelrafen.an3.model.ptz;

public class CameraPresetAction {
}
