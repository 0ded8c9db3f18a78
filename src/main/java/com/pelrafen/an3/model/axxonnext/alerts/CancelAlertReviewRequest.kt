/*
 * Declares no fields, so it serializes exactly like CommonAlertReviewRequest.
 */
package com.pelrafen.an3.model.axxonnext.alerts

class CancelAlertReviewRequest : CommonAlertReviewRequest()
