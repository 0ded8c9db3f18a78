/*
 * Active-alerts request that adds no members to CommonAlertReviewRequest.
 */
package com.pelrafen.an3.model.axxonnext.alerts

class GetActiveAlertsRequest : CommonAlertReviewRequest()
