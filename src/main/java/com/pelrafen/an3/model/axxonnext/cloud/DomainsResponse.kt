/*
 * Paged cloud reply of domain entries; domains flattens them to their Domain objects.
 */
package com.pelrafen.an3.model.axxonnext.cloud

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DomainsResponse : BaseResponse() {
    @Expose
    var countInPage: Int = 0
    @Expose
    var totalCount: Int = 0

    @Expose
    @SerializedName("domains")
    val domainsEntries: List<DomainEntry> = emptyList()

    /**
     * Rebuilt on each access; keeps order and skips entries whose domain is null, so three entries
     * with one null yield two.
     */
    val domains: List<DomainEntry.Domain>
        get() {
            val domains: MutableList<DomainEntry.Domain> = ArrayList()
            for (domainEntry in domainsEntries) {
                domainEntry.domain?.let {
                    domains.add(it)
                }
            }
            return domains
        }
}
