package com.pelrafen.an3.model.axxonnext.alerts

/**
 * Declares no fields of its own; everything comes from BaseResponse.
 */
class BeginAlertReviewResponse : BaseResponse()
