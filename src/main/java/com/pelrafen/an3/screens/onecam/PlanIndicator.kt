/*
 * A feature indicator for plans that adds nothing to FeatureIndicator.
 */
package com.pelrafen.an3.screens.onecam

class PlanIndicator : FeatureIndicator()
