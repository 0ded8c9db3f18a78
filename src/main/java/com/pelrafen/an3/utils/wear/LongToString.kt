/*
 * Gson model for a server id and version, which WearSyncRxService parses from wear messages.
 */
package com.pelrafen.an3.utils.wear

import com.google.gson.annotations.Expose

class LongToString {
    @Expose
    var id = -1L


    @Expose
    var version = ""
}
