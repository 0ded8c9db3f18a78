/*
 * Adapts the AxxonNext alerts REST interface to the app's ClientApi.Alerts contract. Each method
 * fills in a request object and calls alertsApi. It then maps the reply through a mapper and
 * subscribes on the RxJava IO scheduler, so the network call runs off the caller's thread. The
 * request methods handle errors differently: some turn failures into false, and others pass them
 * on to the subscriber.
 */
package com.pelrafen.an3.api.axxonnext

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.api.util.StringUtils.withHosts
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.alerts.Alert
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateRest
import com.pelrafen.an3.model.axxonnext.alerts.BatchGetActiveAlertsRequest
import com.pelrafen.an3.model.axxonnext.alerts.BeginAlertReviewRequest
import com.pelrafen.an3.model.axxonnext.alerts.Bookmark
import com.pelrafen.an3.model.axxonnext.alerts.CancelAlertReviewRequest
import com.pelrafen.an3.model.axxonnext.alerts.CompleteAlertReviewRequest
import com.pelrafen.an3.model.axxonnext.alerts.ContinueAlertReviewRequest
import com.pelrafen.an3.model.axxonnext.alerts.GetActiveAlertsRequest
import com.pelrafen.an3.model.axxonnext.alerts.GetActiveAlertsResponse
import com.pelrafen.an3.model.axxonnext.alerts.RaiseAlertRequest
import com.pelrafen.an3.model.axxonnext.alerts.RaiseAlertResponse

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import org.apache.commons.lang3.StringUtils

import unnamed.ActiveAlertMapper
import unnamed.ResponseMapper
import unnamed.BatchGetActiveAlertsMapper
import unnamed.BatchGetActiveAlertsResponseParser
import unnamed.BeginAlertMapper
import unnamed.CancelAlarmMapper
import unnamed.CompleteAlertResponseMapper
import unnamed.ContinueAlertMapper
import unnamed.ResponseMapper2

/**
 * server supplies the version check used by alerts, and alertsApi performs every request.
 */
class AxxonNextAlerts(
    val server : Server,
    val alertsApi : AxxonNextApi.Alerts,
    val configuration : AxxonNextConfiguration
) : ClientApi.Alerts {

    /**
     * Pages through alerts between beginTime and endTime, for one camera or for all cameras when
     * camId is empty. Note that alertsApi takes count before offset, the reverse of this method's
     * parameter order.
     */
    override fun alerts(
        camId: String,
        beginTime: Long,
        endTime: Long,
        offset: Int,
        count: Int
    ): Single<List<AlarmEvent>> {
        // From this server version on, the begin and end times are passed the other way round
        val equalOrHigher = server.isVersionGreaterOrEqualTo("4.1.0.5678")
        // For example, on a server at or above the threshold, after gets endTime and before gets
        // beginTime; on older servers each time goes to its matching name.
        val after = AxxonNextDateTime.from(if (equalOrHigher) endTime else beginTime)
        val before = AxxonNextDateTime.from(if (equalOrHigher) beginTime else endTime)
        val single = if (StringUtils.isNotEmpty(camId)) {
            alertsApi.eventsAlerts(camId, after, before, count, offset)
        } else {
            alertsApi.eventsAlertsAll(after, before, count, offset)
        }
        // ResponseMapper is built with this adapter and 0. Its output is cast to the list type,
        // and because of generic erasure that cast is not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        return single.map(ResponseMapper(this, 0)).subscribeOn(Schedulers.io()) as Single<List<AlarmEvent>>
    }

    override fun batchGetActiveAlerts(): Single<List<Alert>> {
        val request = BatchGetActiveAlertsRequest()
        // Parses the batch reply and maps it to responses. It then flattens the alerts of every
        // response so each is mapped on its own, and toList gathers them back into one list. An
        // empty stream yields an empty list.
        return alertsApi.batchGetActiveAlerts(request)
            .flatMap(BatchGetActiveAlertsResponseParser.INSTANCE)
            .map(BatchGetActiveAlertsMapper.INSTANCE)
            .flatMapIterable(GetActiveAlertsResponse::alerts)
            .map(ActiveAlertMapper.INSTANCE)
            .toList()
            .subscribeOn(Schedulers.io())
    }

    override fun beginAlert(cameraId: String, alertId: String): Single<Boolean> {
        val wrapper = BeginAlertReviewRequest()
        wrapper.cameraAp = withHosts(cameraId)
        wrapper.alertId = alertId
        // onErrorReturn makes a failed request look the same as a false result, so callers see
        // only the Boolean; cancelAlert and continueAlert do the same.
        return alertsApi.beginAlert(wrapper).map(BeginAlertMapper.INSTANCE).onErrorReturn { false }
            .subscribeOn(Schedulers.io())
    }

    override fun cancelAlert(cameraId: String, alertId: String): Single<Boolean> {
        val wrapper = CancelAlertReviewRequest()
        wrapper.cameraAp = withHosts(cameraId)
        wrapper.alertId = alertId
        return alertsApi.cancelAlert(wrapper).map(CancelAlarmMapper.INSTANCE).onErrorReturn { false }
            .subscribeOn(Schedulers.io())
    }

    override fun completeAlert(cameraId:String,alertId: String,alertState: AlertStateRest): Single<Boolean> {
        val wrapper = CompleteAlertReviewRequest()
        wrapper.cameraAp = withHosts(cameraId)
        wrapper.alertId = alertId
        wrapper.severity = alertState.severity
        // A bookmark carrying the alert id, reviewer and message is attached only when the message
        // is non-empty, while severity is always sent.
        if (alertState.message.isNotEmpty()) {
            val message = alertState.message
            val reviewer = alertState.reviewer
            val bookmark: Bookmark = Bookmark(alertId = alertId, user = reviewer, message = message)
            wrapper.bookmark = bookmark
        }
        // There is no onErrorReturn here, so request failures reach the subscriber as errors
        // rather than as false.
        return alertsApi.completeAlert(wrapper).map(CompleteAlertResponseMapper.INSTANCE).subscribeOn(Schedulers.io())
    }

    override fun continueAlert(cameraId:String,alertId: String): Single<Boolean> {
        val wrapper = ContinueAlertReviewRequest()
        wrapper.cameraAp = withHosts(cameraId)
        wrapper.alertId = alertId
        return alertsApi.continueAlert(wrapper).map(ContinueAlertMapper.INSTANCE).onErrorReturn {false }.subscribeOn(Schedulers.io())
    }

    override fun getActiveAlerts(cameraId:String): Single<List<Alert>> {
        val wrapper = GetActiveAlertsRequest()
        // The camera id is sent as given, without the withHosts step that the other requests
        // apply.
        wrapper.cameraAp = cameraId
        return alertsApi.getActiveAlerts(wrapper).map(ResponseMapper2.ALERTS).subscribeOn(Schedulers.io())
    }

    override fun raiseAlert(cameraId:String): Single<RaiseAlertResponse> {
        val wrapper = RaiseAlertRequest()
        wrapper.cameraAp = withHosts(cameraId)
        // Returns the server's reply without mapping it.
        return alertsApi.raiseAlert(wrapper).subscribeOn(Schedulers.io())
    }
}
