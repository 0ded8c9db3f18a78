package com.pelrafen.an3.api.axxonnext

import com.pelrafen.an3.model.axxonnext.alerts.BatchGetActiveAlertsResponse
import com.google.gson.reflect.TypeToken

/**
 * Subclasses Gson's TypeToken to capture BatchGetActiveAlertsResponse as a full runtime type for
 * deserialization.
 */
class BatchGetActiveAlertsTypeToken : TypeToken<BatchGetActiveAlertsResponse>()
