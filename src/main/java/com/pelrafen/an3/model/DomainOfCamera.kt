/*
 * Gson model for a camera's domain id, kept as a String here, while the registry reply uses an
 * Int.
 */
package com.pelrafen.an3.model

import com.google.gson.annotations.Expose

class DomainOfCamera {
	@Expose var domainId: String = ""
}
