/*
 * Holds a Gson-exposed device domain id, which is -1 until set.
 */
package com.pelrafen.an3.model

import com.google.gson.annotations.Expose

class DeviceDomainId {
    @Expose
    var deviceDomainId = -1L
}
