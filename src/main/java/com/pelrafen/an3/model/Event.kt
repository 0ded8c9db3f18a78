/*
 * Common contract for events: a type string plus id, camera id, description and time.
 */
package com.pelrafen.an3.model

interface Event {

	val type: String

	fun id(): String

	fun cameraId(): String

	fun description(): String

	fun time(): Long
}
