/*
 * Models one domain entry from a cloud reply: a Domain with its identity, limits, URLs and status,
 * paired with a Permissions set of boolean rights. Domain adds two derived checks, isOnline and
 * isServer, plus a compact toString. Both nested classes are inner, so each instance is tied to an
 * enclosing DomainEntry.
 */
package com.pelrafen.an3.model.axxonnext.cloud

import com.google.gson.annotations.Expose

class DomainEntry {
    @Expose
    var domain: Domain? = null

    @Expose
    var permissions: Permissions? = null

    inner class Domain {
        @Expose
        var isService: Boolean = false

        @Expose
        var domainId: Long? = 0

        @Expose
        var mmSize: Int? = 0

        @Expose
        var emailLimit: Int? = 0

        @Expose
        var eventLimit: Int? = 0

        @Expose
        var userId: Int? = 0

        @Expose
        var createTime: String? = ""

        @Expose
        var failoverURL: String? = ""

        @Expose
        var name: String? = ""

        @Expose
        var publicURL: String? = ""

        @Expose
        var status: String? = ""

        @Expose
        var webClientURL: String? = ""

        @Expose
        var cloudAuthority: String = ""

        @Expose
        var cloudConnKey: String = ""

        @Expose
        var type: String = ""

        @Expose
        var isVisible: Boolean = true

        /**
         * True only for the exact, case-sensitive status "online"; a null or differently cased
         * status gives false.
         */
        val isOnline: Boolean
            get() = "online" == status

        /**
         * Prefix test on type, so "vms" or "vms-x" counts and the default empty type does not.
         */
        val isServer: Boolean
            get() = type.startsWith("vms")

        /**
         * Starts with "{ domain:<id>, " and adds each present field with a trailing ", "; for
         * example id 5, userId 7 and status online give "{ domain:5, userId=7, status=online, }".
         */
        override fun toString(): String {
            val stringBuilder = StringBuilder("{ domain:")
            stringBuilder.append(domainId)
            stringBuilder.append(", ")
            // userId defaults to 0, so it is printed unless it is explicitly null.
            if (userId != null) {
                stringBuilder.append("userId=").append(userId!!).append(", ")
            }
            if (!status.isNullOrBlank()) {
                stringBuilder.append("status=")
                    .append(status)
                    .append(", ")
            }
            if (!createTime.isNullOrBlank()) {
                stringBuilder.append("createTime=")
                    .append(createTime)
                    .append(", ")
            }
            if (!name.isNullOrBlank()) {
                stringBuilder.append("name=")
                    .append(name)
                    .append(", ")
            }
            if (!publicURL.isNullOrBlank()) {
                stringBuilder.append("webClientUrl=")
                    .append(publicURL)
                    .append(", ")
            }
            // type is non-null, so only a blank check is needed.
            if (!type.isBlank()) {
                stringBuilder.append("type=")
                    .append(type)
                    .append(", ")
            }
            stringBuilder.append("}")
            return stringBuilder.toString()
        }
    }

    /**
     * Every right defaults to false, so a missing permission reads as denied.
     */
    inner class Permissions {
        @Expose
        var canArm: Boolean = false

        @Expose
        var canBeDeleted: Boolean = false

        @Expose
        var canCreateKeys: Boolean = false

        @Expose
        var canDeleteDomain: Boolean = false

        @Expose
        var canMakeBackups: Boolean = false

        @Expose
        var canManageLicenseKeys: Boolean = false

        @Expose
        var canManageRoles: Boolean = false

        @Expose
        var canRenameDomain: Boolean = false

        @Expose
        var canUseMediaFiles: Boolean = false

        @Expose
        var canUseMiniconf: Boolean = false
    }
}
