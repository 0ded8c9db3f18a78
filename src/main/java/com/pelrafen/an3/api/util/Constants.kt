/*
 * Holds app-wide settings: minimum server versions, delays, timeouts, intent action names and the
 * keys used in push and wearable payloads. Fields declared var, such as networkRetryCount and the
 * Timeouts delays, can be changed at run time and are shared by every reader. Const values are
 * inlined into callers at compile time.
 */
package com.pelrafen.an3.api.util

object Constants {

    val minAxxonNextVersion: String = "3.6.6"
    val minIntellectVersion: String = "4.9.0"

    val autoConnectDelaySeconds: Int = 5


    val EVENTS_LIMIT: Int = 5

    val extraFpValidated: String = "extraFpValidated"

    val actionWearGotoCommand: String = "com.pelrafen.an.actionWearGotoCommand"
    val actionPushGotoCommand: String = "com.pelrafen.an.actionPushGotoCommand"

    var networkRetryCount = 3

    object Timeouts {
        var telemetrySessionKeepAlive: Int = 5
        var rtspRetryDelay: Int = 3
        var tutorStartDelay: Long = 1000L

        /**
         * RestApi values are const while StreamApi's are plain vals, so only RestApi's can appear
         * in annotations or other constant expressions.
         */
        object RestApi {
            const val Connect: Long = 10L
            const val Write: Long = 5L
            const val Read: Long = 20L
        }

        object StreamApi {
            val connect: Long = 5L
            val write: Long = 5L
            val read: Long = 30L
        }
    }

    /**
     * Telemetry is a class, but its nested objects need no instance and are reached as
     * Constants.Telemetry.Modes.absolute.
     */
    class Telemetry {
        object Modes {
            var absolute: String = "absolute"
            var relative: String = "relative"
            var continuous: String = "continuous"

        }

        object Actions {
            var tilt: String = "tilt"
            var pan: String = "pan"
            var zoom: String = "zoom"
            var focus: String = "focus"
            var iris: String = "iris"

        }
    }

    object Push {
        val messageId: String = "messageId"
        val serverLocalId: String = "usp"
        val serverCloudId: String = "serverId"
        val eventType: String = "eventType"
        val time: String = "time"
        /**
         * The quoted T and Z are literal text, so a formatter using this pattern does not read a
         * time zone from the string.
         */
        val timeFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"
        val eventSource: String = "eventSource"
        val cameraId: String = "cameraId"
        val cameraName: String = "cameraName"
        val serverName: String = "serverName"
    }

    object Wear {

        object Args {
            const val command = "command"
            const val int0 = "int0"
            const val int1 = "int1"
            const val int2 = "int2"
            const val cameraId = "camera_id"
            const val time = "time"
            const val serverId = "server"
            const val rect = "rect"
        }

        /**
         * The entries take ordinals 0 to 4 in this order, so reordering them changes any value
         * derived from ordinal().
         */
        enum class GotoCommand {
            GOTO_LIVE,
            GOTO_ARCHIVE,
            GOTO_MAP,
            GOTO_PLAN,
            SEARCH_FACE
        }
    }
}
