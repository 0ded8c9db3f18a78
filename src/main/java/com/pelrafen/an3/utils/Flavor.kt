/*
 * Checks the build flavor name, ignoring case, for known substrings once at load time and exposes
 * each result as a boolean query.
 */
package com.pelrafen.an3.utils

import com.pelrafen.app.BuildConfig

/**
 * Store flavors data
 */
object Flavor {
    private val flavor = BuildConfig.FLAVOR
    private val axxonFlavor = flavor.contains("axxon", ignoreCase = true)
    /**
     * A flavor containing "axxonOne" also contains "axxon", so for such a build both isAxxon and
     * isAxxonOne return true.
     */
    private val axxonOneFlavor = flavor.contains("axxonOne", ignoreCase = true)
    private val cwerkFlavor = flavor.contains("cwerk", ignoreCase = true)
    private val bezeqFlavor = flavor.contains("bezeq", ignoreCase = true)
    private val vcloudFlavor = flavor.contains("vcloud", ignoreCase = true)
    private val safaricomFlavor = flavor.contains("safaricom", ignoreCase = true)
    private val zooblaFlavor = flavor.contains("zoobla", ignoreCase = true)

    fun isAxxon() = axxonFlavor
    fun isAxxonOne() = axxonOneFlavor
    fun isCWerk() = cwerkFlavor
    fun isBezeq() = bezeqFlavor
    fun isVCloud() = vcloudFlavor
    fun isSafaricom() = safaricomFlavor
    fun isZoobla() = zooblaFlavor
}
