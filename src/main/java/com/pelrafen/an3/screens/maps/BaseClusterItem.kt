/*
 * Base for map cluster markers that also carry a heading angle and string id.
 */
package com.pelrafen.an3.screens.maps

import com.google.maps.android.clustering.ClusterItem

abstract class BaseClusterItem(): ClusterItem {

     abstract fun getAngle(): Double

     abstract fun getId(): String
}
