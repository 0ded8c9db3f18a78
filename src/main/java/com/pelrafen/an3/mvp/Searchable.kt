/*
 * Contract for screens that filter by a name query and can cancel that filter.
 */
package com.pelrafen.an3.mvp

interface Searchable {
    fun searchByName(query: String)
    fun cancelSearchByName()
}
