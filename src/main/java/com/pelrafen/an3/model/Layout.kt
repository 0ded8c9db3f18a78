/*
 * Named camera layout that keeps cameras in insertion order, each paired with an optional dewarp
 * state, and reads them back by position.
 */
package com.pelrafen.an3.model

class Layout(
	val id: String,
	private val name: String,
) : CamerasContainer {

	private val items = mutableListOf<Pair<Camera, DewarpState?>>()

	fun addCamera(camera: Camera) {
		items.add(camera to null)
	}

	/**
	 * Throws for a position outside 0 until getCount(), unlike getDewarpStateAt.
	 */
	fun getCameraAt(position: Int): Camera {
		return items[position].first
	}

	fun addCamera(camera: Camera, dewarpState: DewarpState?) {
		items.add(camera to dewarpState)
	}

	fun getCameras(): List<Camera> {
		return items.map { (camera, _) -> camera }
	}

	override fun getCount(): Int {
		return items.size
	}

	/**
	 * Returns null both for a position out of range and for a camera added without a dewarp state.
	 */
	fun getDewarpStateAt(position: Int): DewarpState? {
		return items.getOrNull(position)?.second
	}

	/**
	 * Adds the id hash, the name hash and the camera count, so the hash changes whenever a camera
	 * is added.
	 */
	override fun hashCode(): Int {
		var result = id.hashCode()
		result += name.hashCode()
		result += getCount()
		return result
	}

	override fun id(): String = id

	override fun getName(): String = name

}
