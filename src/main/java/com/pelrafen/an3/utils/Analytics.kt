/*
 * Wraps Firebase Analytics with one method per tracked event or user property, so callers log by
 * calling a named method instead of building bundles themselves. Constructing an instance fetches
 * the Firebase instance for the context and sets locale and time-zone user properties once. Later
 * calls either log an event with a small parameter bundle or set another user property. The
 * connection report is the only method that queries server data, reading the client's camera
 * configuration synchronously before it logs.
 */
package com.pelrafen.an3.utils

import android.content.Context
import android.os.Bundle

import com.pelrafen.an3.api.common.Client
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale
import java.util.TimeZone

import unnamed.CameraMappers
import unnamed.TelemetryCameraFilter

class Analytics(context: Context) {

    /**
     * FirebaseAnalytics.getInstance returns a shared instance, so several Analytics objects write
     * to the same collector and the same user properties.
     */
    private var firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * These values are read once, at construction, and are not refreshed if the device locale or
     * time zone changes later.
     */
    init {
        firebaseAnalytics.setUserProperty("app", "com.pelrafen.an3.utils")
        firebaseAnalytics.setUserProperty("lang", Locale.getDefault().language)
        firebaseAnalytics.setUserProperty("locale", Locale.getDefault().toLanguageTag())
        firebaseAnalytics.setUserProperty("tz", TimeZone.getDefault().displayName)
    }

    /**
     * The empty default lets a caller report that a preference key changed without sending its new
     * value.
     */
    fun preferenceChanged(key: String, value: String = "") {
        firebaseAnalytics.logEvent("preference", Bundle().apply {
            putString("item_name", key)
            putString("value", value)
        })
    }

    fun uiAction(screen: Any, action: String = "") {
        firebaseAnalytics.logEvent("ui_action", Bundle().apply {
            // Only the runtime class's simple name is sent, not the object's state; an anonymous
            // class yields an empty name.
            putString("component", screen::class.java.simpleName)
            putString("action", action)
        })
    }

    fun addServer(source: String) {
        firebaseAnalytics.logEvent("add_server", Bundle().apply {
            putString("source", source)
        })
    }

    fun applicationStart() {
        // Passing null logs the event with no parameters.
        firebaseAnalytics.logEvent("app_open", null)
    }
    
    fun cloudLogin() {
        firebaseAnalytics.logEvent("cloud_login", Bundle().apply {
            // The flag is always true; this method has no argument for reporting an unsuccessful
            // login.
            putBoolean("succesful", true)
        })
    }

    fun configExport() {
        firebaseAnalytics.logEvent("config_export", Bundle().apply { })
    }

    fun configImport(source: String) {
        firebaseAnalytics.logEvent("config_import", Bundle().apply { 
            putString("source", source)
        })
    }

    fun connection(client: Client) {
        val server = client.server
        // Each of these three queries walks the camera list separately, and blockingGet holds the
        // calling thread until it completes, so the calling thread waits for all three.
        val size = client.configuration().cameras().count().blockingGet().toInt()
        val hasPtz = client.configuration().cameras()
            .any(TelemetryCameraFilter(client))
            .blockingGet()
        val cameras = client.configuration().cameras()
            .map(CameraMappers.cameraToString)
            .toList()
            .blockingGet()
        val camerasArray = cameras.toTypedArray()

        firebaseAnalytics.logEvent("connect_server", Bundle().apply {
            putString("source", server.origin.name)
            putString("kind", server.kind.name)
            putString("version", server.versionForDisplay)
            putString("has_ptz", hasPtz.toString())
            putStringArray("cameras", camerasArray)
            putInt("cameras", size)
        })
    }

    fun disconnection() {
        firebaseAnalytics.logEvent("disconnect_server", null)
    }

    fun eventsLoaded(portionSize: Int, durationSec: Long) {
        firebaseAnalytics.logEvent("load_events", Bundle().apply {
            putInt("count", portionSize)
            putLong("duration_sec", durationSec)
        })
    }

    fun faceCarNumber() {
        firebaseAnalytics.logEvent("search_by_car_number", null)
    }

    fun faceSearch() {
        firebaseAnalytics.logEvent("search_by_face", null)
    }

    fun groupItemSelected(itemName: String, source: String) {
        firebaseAnalytics.logEvent("group_selected", Bundle().apply {
            putString("item_name", itemName)
            putString("source", source)
        })
    }

    fun ptzAction(action: String) {
        firebaseAnalytics.logEvent("ptz_action", Bundle().apply {
            putString("action", action)
        })
    }

    /**
     * Name and contact may be null; Bundle.putString stores the null value under its key rather
     * than leaving the key out.
     */
    fun reportFromUser(name: String?, contact: String?, message: String) {
        firebaseAnalytics.logEvent("report_from_user", Bundle().apply {
            putString("item_category", "report_event")
            putString("username", name)
            putString("contact", contact)
            putString("message", message)
        })
    }

    fun screenShown(name: String) {
        firebaseAnalytics.logEvent("screen_show", Bundle().apply {
            putString("item_name", name)
        })
    }

    /**
     * Converted to a string because Firebase user properties only accept string values.
     */
    fun serversCount(count: Int) {
        firebaseAnalytics.setUserProperty("app_servers", count.toString())
    }

    fun setConnectedOverWiFi(onlineOverWifi: Boolean) {
        firebaseAnalytics.setUserProperty("network", if (onlineOverWifi) "wi-fi" else "cellular")
    }

    fun setDeprecatedServer() {
        firebaseAnalytics.setUserProperty("deprecated_version", "true")
    }

    /**
     * The collection flag belongs to the Firebase instance, not to this object, so switching it
     * affects every Analytics instance.
     */
    fun setEnabled(isEnabled: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(isEnabled)
    }

    fun telemetry(operation: String) {
        firebaseAnalytics.logEvent("ptz_interaction", Bundle().apply {
            putString("operation", operation)
        })
    }

    fun testEvent() {
        firebaseAnalytics.logEvent("test_event", Bundle().apply {
            putString("item_category", "test_event")
        })
    }

    fun timelineAction(action: String) {
        firebaseAnalytics.logEvent("timeline_action", Bundle().apply {
            putString("action", action)
        })
    }

}
