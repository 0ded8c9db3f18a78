/*
 * Gson model of a device registry reply, which is a list of domains where each domain holds
 * devices with an id, URL and type.
 */
package com.pelrafen.an3.model

import com.google.gson.annotations.Expose

class DevicesRegistryResponse {
	@Expose var domainDevices: List<Domain> = emptyList()

	inner class Domain {
		@Expose var domainId: Int = 0
		@Expose var devices: List<Device> = emptyList()
	}

	inner class Device {
		@Expose var deviceId: String = ""
		@Expose var deviceUrl: String = ""
		@Expose var type: String = ""
	}
}
