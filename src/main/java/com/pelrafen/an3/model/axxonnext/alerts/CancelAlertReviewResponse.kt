package com.pelrafen.an3.model.axxonnext.alerts

/**
 * Declares no fields of its own; everything it exposes comes from BaseResponse.
 */
class CancelAlertReviewResponse : BaseResponse()
