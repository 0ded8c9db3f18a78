/*
 * Request to begin reviewing an alert; it adds nothing to CommonAlertReviewRequest.
 */
package com.pelrafen.an3.model.axxonnext.alerts

class BeginAlertReviewRequest : CommonAlertReviewRequest()
