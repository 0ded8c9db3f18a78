/*
 * Holds one optional Client; isEmpty is true until one is set.
 */
package com.pelrafen.an3.api.common

import org.jetbrains.annotations.Nullable

class ClientHolder {
    @get:Nullable
    var client: Client? = null

    fun isEmpty(): Boolean {
        return client == null
    }
}
