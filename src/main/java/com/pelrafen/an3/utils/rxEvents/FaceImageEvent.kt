/*
 * Bus event carrying a face image bitmap, which may be null.
 */
package com.pelrafen.an3.utils.rxEvents

import android.graphics.Bitmap
import com.pelrafen.an3.utils.rx.rxBus.RxEvent

class FaceImageEvent(val faceImage: Bitmap?) : RxEvent
