/*
 * Adds nothing to BaseResponse and only gives this reply its own type.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse

class CancelAlertReviewResponse : BaseResponse()
