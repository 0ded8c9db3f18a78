/*
 * A feature indicator for geo that leaves visibility handling to the base class.
 */
package com.pelrafen.an3.screens.onecam

class GeoIndicator : FeatureIndicator() {
    override fun setVisible(isVisible: Boolean) {
        super.setVisible(isVisible)
    }
}
