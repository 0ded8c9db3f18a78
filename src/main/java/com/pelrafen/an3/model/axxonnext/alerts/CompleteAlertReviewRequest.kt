/*
 * Extends the common review request with an optional bookmark and a severity.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

class CompleteAlertReviewRequest : CommonAlertReviewRequest() {
    /**
     * Stays null unless the caller assigns one.
     */
    @SerializedName("bookmark") var bookmark: Bookmark? = null
    @SerializedName("severity") var severity: ESeverity = ESeverity.SV_UNCLASSIFIED
}
