/*
 * Response to a begin-review request, carrying only the BaseResponse fields.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse

class BeginAlertReviewResponse : BaseResponse()
