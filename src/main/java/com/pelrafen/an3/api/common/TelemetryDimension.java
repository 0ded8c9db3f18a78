package com.pelrafen.an3.api.common;

public enum TelemetryDimension {
    UP,
    DOWN,
    LEFT,
    RIGHT,
    ZOOM_IN,
    ZOOM_OUT,
    GO_PRESET,

    /**
     * Move into {@code xy} point of field of view
     */
    POINTMOVE,

    /**
     * see {@link #POINTMOVE}
     */
    AREAZOOM,

    /**
     * The lowercase constants come after the uppercase ones, so their ordinals are the highest.
     */
    iris,
    focus,
    zoom,
    pantilt,
}
