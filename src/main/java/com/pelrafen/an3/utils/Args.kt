/*
 * Collects the constant keys, actions and package names that intents, bundles and wear messages in
 * this app share, so senders and receivers refer to one definition. Receivers match on the string
 * values, not the constant names, so changing a value breaks any sender or stored data that still
 * uses the old one.
 */
package com.pelrafen.an3.utils

class Args {

    companion object {

        /**
         * Request code passed when launching the cammeta activity, letting the result callback
         * tell its reply apart from other requests.
         */
        const val cammetaActivityRequestCode = 7896
        /**
         * The action and the package together address the separate cammeta application; both must
         * match what that application declares.
         */
        const val cammetaAppStartAction = "com.pelrafen.cammeta.start"
        const val cammetaApplicationPackage = "com.pelrafen.cammeta"
        /**
         * Fully qualified activity class name in the com.pelrafen.an namespace, not a short key.
         */
        const val clientV2mainActivityPackage = "com.pelrafen.an.MainActivity"

        /**
         * Short keys for intent extras and bundle arguments. A constant name and its string can
         * differ, as with cameraId stored as CAMERA_ID, so code should use the constant rather
         * than retyping the string.
         */
        const val center = "center"
        const val cameraIdsList = "cameraIdsList"
        const val selectedItemId = "selectedItemId"
        const val cameraId = "CAMERA_ID"
        const val cameraGotoCommand = "widgetGotoCommand"
        const val config = "config"
        const val time = "time"
        const val mapType = "mapType"
        const val serverId = "serverId"
        const val action = "action"
        const val actionTakePhoto = "actionTakePhoto"
        const val actionOpenCamera = "actionOpenCamera"
        const val actionExecuteMacro = "actionExecureMacro"

        /**
         * Action names for starting and stopping the event updater, followed by keys for the goto
         * commands passed to events, map, preference and push handling.
         */
        const val actionStartEventUpdater = "actionStartEventUpdater"
        const val actionStopEventUpdater = "actionStopEventUpdater"
        const val eventsUpdaterGotoCommand = "eventsUpdaterGotoCommand"
        const val eventsListTextHeader = "eventsListTextHeader"
        const val eventsListTimeHeader = "eventsListTimeHeader"
        const val mapGotoCommand = "mapGotoCommand"
        const val preferenceGotoCommand = "preferenceGotoCommand"
        const val pushGotoCommand = "pushGotoCommand"
        /**
         * Full action string in the com.pelrafen.an namespace, unlike the short keys around it.
         */
        const val actionExportConfigAn2 = "com.pelrafen.an.utils.actionExportConfig"

        /**
         * Name and value differ here: the constant eventKind is stored under the string
         * eventSource.
         */
        const val eventKind = "eventSource"
        const val image = "image"
        const val macroId = "macroId"
        const val message = "message"
        const val playerState = "playerState"
        const val backToServersFlag = "backToServersFlag"
        const val reconnectOnStart = "reconnectOnStart"
        const val cloudUrl = "cloudUrl"
        const val cloudDomainId = "cloudDomainId"
        const val cloudToken = "cloudToken"
        const val cloudUsername = "cloudUsername"
        const val alarmEvent = "alarm_event"

        /**
         * Keys for the two dewarp angles and the zoom value.
         */
        const val dewarpAngleAlt = "dewarpAngleAlt"
        const val dewarpAngleLon = "dewarpAngleLon"
        const val dewarZoom = "dewarZoom"

        const val speed = "speed"

        // Fields for wear
        const val wearServers = "ARG_WEAR_SERVERS_LIST"
        /**
         * Wear keys use upper-case ARG_WEAR_ strings rather than the short camel-case values
         * above.
         */
        const val wearPreferences = "ARG_WEAR_PREFERENCES"
        const val wearServerConnected = "ARG_WEAR_SERVER_CONNECTED"
        const val wearCloudAuthTokens = "ARG_WEAR_CLOUD_TOKENS"
        const val wearConfigRequest = "ARG_WEAR_CONFIG_REQUEST_COMMAND"
        const val wearColor = "ARG_WEAR_PREF_COLOR"
        const val wearGotoCommand = "ARG_WEAR_GOTO_COMMAND"

    }

}
