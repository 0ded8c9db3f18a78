/*
 * Three event categories: alerts, detector events and face events.
 */
package com.pelrafen.an3.model.axxonnext

enum class EventKind {
	ALERT,
	DETECTOR,
	FACE,
}
