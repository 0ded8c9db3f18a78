/*
 * Gson model pairing a domain's name with its friendly name.
 */
package com.pelrafen.an3.model.axxonnext

import com.google.gson.annotations.SerializedName

data class DomainInfo(
	@SerializedName("domainName")
	val domainName: String,
	@SerializedName("domainFriendlyName")
	val domainFriendlyName: String,
)
