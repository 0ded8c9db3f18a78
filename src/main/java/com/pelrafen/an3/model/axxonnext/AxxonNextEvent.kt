/*
 * Base Gson model for server events, where id and type are read from JSON fields. Camera id,
 * description and time return an empty string or zero unless a subclass overrides them.
 */
package com.pelrafen.an3.model.axxonnext

import com.pelrafen.an3.model.Event
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AxxonNextEvent : Event {

	/**
	 * Holds event objects as raw JsonElement values that are not yet bound to a class.
	 */
	inner class Events {
		@Expose
		var objects: ArrayList<JsonElement> = ArrayList()
	}

	@Expose
	@SerializedName("id")
	var id_: String = ""

	@Expose
	@SerializedName("type")
	var type_: String = ""

	override val type: String get() = type_

	override fun id(): String = id_

	override fun cameraId(): String = ""

	override fun description(): String = ""

	override fun time(): Long = 0
}
