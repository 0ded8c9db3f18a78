/*
 * Movement modes a telemetry implementation can advertise and wrap.
 */
package com.pelrafen.an3.api.common;

public enum TelemetryMoveMode {
    continuous,
    relative,
    absolute
}
