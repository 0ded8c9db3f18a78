/*
 * Describes one connection to a Server. connect yields a Client inside a Single, and each accessor
 * hands out one feature API from ClientApi. Features that a server may lack come back as Optional,
 * so callers must check that they are present before use. Two members have default bodies: exec
 * wraps actions().executeAction, and getPlaybackTracksService returns events().
 */
package com.pelrafen.an3.api.common

import com.annimon.stream.Optional
import com.pelrafen.an3.model.Server

import io.reactivex.rxjava3.core.Single

interface Client {
    fun connect(): Single<Client>
    val server: Server

    fun configuration(): ClientApi.Configuration
    fun video(liveSourceId: String): ClientApi.Video
    fun video(liveSourceId: String, archSourceId: String): ClientApi.Video
    fun audio(videoSourceId: String) : ClientApi.Audio
    fun mediaUrl() : ClientApi.MediaUrl
    fun telemetry(): ClientApi.Telemetry
    fun layouts(): Optional<ClientApi.LayoutsApi>
    fun floorPlan(): Optional<ClientApi.BuildingPlan>
    fun archive(): ClientApi.Archive
    fun statistics(): Optional<ClientApi.Statistics>
    fun mediaExport(): Optional<ClientApi.MediaExport>
    fun events(): ClientApi.Events
    fun alerts(): Optional<ClientApi.Alerts>
    fun groups(): ClientApi.Groups
    fun actions(): ClientApi.MacroActions
    fun searchApi(): Optional<ClientApi.Search>
    fun pushes(): ClientApi.PushNotifications
    fun face(): Optional<ClientApi.Face>
    fun cameraState(): Optional<ClientApi.CameraStateApi>
    fun combinedArchive(): ClientApi.CombinedArchive
    /**
     * Builds a new stateless Exec on every call, and it looks up actions() only when execActVoid
     * runs.
     */
    fun exec(): ClientApi.Exec = object : ClientApi.Exec {
        override fun execActVoid(macroId: String) = actions().executeAction(macroId)
    }
    /**
     * The events source that background polling reads the alarm events from.
     */
    fun getPlaybackTracksService(): ClientApi.Events = events()
}
