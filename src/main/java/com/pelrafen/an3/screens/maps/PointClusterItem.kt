/*
 * Adapts a map Point into a cluster item: x becomes latitude and y longitude, with no title or
 * snippet; subclasses supply the name.
 */
package com.pelrafen.an3.screens.maps

import com.pelrafen.an3.model.intellect.map.Point
import com.google.android.gms.maps.model.LatLng

abstract class PointClusterItem(val point: Point) : BaseClusterItem() {

    override fun getSnippet() = null

    override fun getAngle() = point.angle

    override fun getPosition() = LatLng(point.x, point.y)

    override fun getId(): String = point.id

    abstract fun getName(): String

    override fun getTitle() = null
}
