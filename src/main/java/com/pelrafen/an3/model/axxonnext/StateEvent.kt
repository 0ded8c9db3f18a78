/*
 * Event carrying a state string. Its JSON "source" field serves as the camera id.
 */
package com.pelrafen.an3.model.axxonnext

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StateEvent : AxxonNextEvent() {
	@Expose
	@SerializedName("source")
	var source_: String = ""

	@Expose
	var state: String = ""

	/**
	 * Overrides the empty base value, so events without a source still report an empty string.
	 */
	override fun cameraId(): String = source_
}
