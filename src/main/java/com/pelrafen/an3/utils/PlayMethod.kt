/*
 * Two play methods, MJPEG and H264, carrying no extra data.
 */
package com.pelrafen.an3.utils

enum class PlayMethod {
    MJPEG, H264;
}
