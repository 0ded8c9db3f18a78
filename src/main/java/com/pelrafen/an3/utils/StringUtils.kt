/*
 * Turns numbers, device info and server data into display text, mostly by mapping fixed keys to
 * localized Android string resources. The duration and file-size formatters work from numbers
 * alone. The alarm translators branch on ServerKind and rewrite text only for AxxonNext or
 * Intellect; for other kinds they return the input, or an empty string for null. Where no mapping
 * matches, most translators hand back the original text instead of failing. The step table and
 * field map are built once when the object loads and are only read afterwards.
 */
package com.pelrafen.an3.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Build
import androidx.annotation.StringRes
import com.pelrafen.app.BuildConfig
import com.pelrafen.app.R
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.AxxonNextEventType
import com.pelrafen.an3.model.intellect.IntellectEventType
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.log10
import kotlin.math.pow
import org.apache.commons.lang3.time.FastDateFormat

object StringUtils {

    /**
     * One unit of the duration breakdown. amount is its length in seconds, and pattern is the
     * single date field read for units below a day. The label resource is fetched with getString,
     * so the same label follows a count of 1 or of 5.
     */
    private data class TimeStep(val amount: Long, val pattern: String, @StringRes val labelStrResId: Int) {
        /**
         * The formatter is in UTC, so a Date built from the interval's own milliseconds yields the
         * interval's clock fields without a shift by the device zone. FastDateFormat is
         * thread-safe, so one instance per step serves every call.
         */
        val formatter: FastDateFormat = FastDateFormat.getInstance(pattern, TimeZone.getTimeZone("utc"))
    }

    /**
     * Ordered largest to smallest, which the subtraction in formatSecondsToHHMMSS relies on; a
     * year counts as 365 days and a month as 30. The seconds step has amount 0, so it passes the
     * size check whenever anything remains and subtracts nothing.
     */
    private val timeSteps = listOf(
        TimeStep(31_536_000, "y", R.string.years),
        TimeStep(2_592_000, "M", R.string.months),
        TimeStep(86400, "d", R.string.days),
        TimeStep(3600, "H", R.string.hours),
        TimeStep(60, "m", R.string.minutes),
        TimeStep(0, "s", R.string.seconds)
    )

    /**
     * Maps field keys to label resource ids; looking up a key that is not listed returns null.
     */
    val personFieldTranslations: Map<String, Int> = mapOf(
        "autoBrand" to R.string.auto_brand,
        "autoNumber" to R.string.auto_number,
        "begin" to R.string.begin,
        "cardDate" to R.string.card_date,
        "cardLoss" to R.string.card_loss,
        "comment" to R.string.comment,
        "department" to R.string.department,
        "driversLicence" to R.string.drivers_licence,
        "email" to R.string.email,
        "expired" to R.string.expired,
        "externalId" to R.string.external_id,
        "finishedAt" to R.string.finished_at,
        "isApb" to R.string.is_apb,
        "isLocked" to R.string.is_locked,
        "name" to R.string.name,
        "passport" to R.string.passport,
        "patronymic" to R.string.patronymic,
        "person" to R.string.person,
        "phone" to R.string.phone,
        "pin" to R.string.pin,
        "post" to R.string.post,
        "startedAt" to R.string.started_at,
        "surname" to R.string.surname,
        "tabnum" to R.string.tabnum,
        "telephWork" to R.string.teleph_work,
        "visitBirthplace" to R.string.visit_birthplace,
        "visitDocument" to R.string.visit_document,
        "visitPurpose" to R.string.visit_purpose,
        "visitReg" to R.string.visit_reg,
        "whence" to R.string.whence
    )

    /**
     * Returns an empty string for null or empty input, and otherwise upper-cases only the first
     * character. "samsung galaxy" becomes "Samsung galaxy", and a string that already starts
     * upper-case is returned as is.
     */
    fun capitalize(s: String?) : String {
        if (s.isNullOrEmpty()) {
            return ""
        }
        return s[0].let { f -> if (f.isUpperCase()) s else "${f.uppercaseChar()}${s.substring(1)}" }
    }

    /**
     * Builds a comma-separated list of count and label for each unit that applies, not
     * colon-separated fields. Tracing 90_061: the day step gives 1 and leaves 3_661, the hour
     * field reads 1 and leaves 61, the minute reads 1 and leaves 1, and the seconds step reads 1,
     * so four parts are printed. Zero or negative input returns an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatSecondsToHHMMSS(context: Context, intervalSec: Long): String {
        val sb = StringBuilder()
        var remainedInterval = intervalSec
        for (s in timeSteps) {
            // The remainedInterval <= 0 test is what stops the zero-amount seconds step once
            // everything is accounted for. For 3_600 the hour prints and both later steps are
            // skipped here, so no 0 minutes or 0 seconds appear.
            if (remainedInterval < s.amount || remainedInterval <= 0) {
                continue
            }

            // Years, months and days count whole steps of 365, 30 and 1 days: a date's calendar
            // months are of unequal length. Below a day the formatter reads one clock field of the
            // remainder as a UTC time of day: 3_725 seconds formats as 01:02:05, so "H" reads 1
            // and "m" reads 2. A field that is not a plain integer becomes 0 and is skipped.
            val correct = if (s.amount >= 86_400)
                (remainedInterval / s.amount).toInt()
            else
                s.formatter.format(Date(remainedInterval * 1000)).toIntOrNull() ?: 0

            // A count of 0 only arises from an unparsable field; it adds no part and, multiplied
            // by the amount, subtracts nothing. The separator goes before every part except the
            // first.
            if (correct > 0) {
                if (sb.isNotEmpty()) sb.append(", ")
                sb.append(correct).append(" ").append(context.getString(s.labelStrResId))
            }

            // What is left after this unit goes on to the smaller ones. For 90 seconds, 90 - 60 =
            // 30 is still positive, so the seconds step runs and prints 30 from the formatter.
            remainedInterval -= correct * s.amount
        }

        return sb.toString()
    }

    /**
     * Avoids repeating the maker when the model string already begins with it; that check is
     * case-sensitive. In that case the result is just the capitalized model, otherwise the
     * capitalized manufacturer, a space and the model as reported.
     */
    val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

    /**
     * Maps the three listed origins to their server list header strings; any other Origin value
     * gets the generic unknown label.
     */
    fun getServerOriginName(context: Context, type: Server.Origin): String {
        val name = when (type) {
            Server.Origin.DEMO -> context.getString(R.string.server_list_header_demo)
            Server.Origin.LOCAL -> context.getString(R.string.server_list_header_local)
            Server.Origin.CLOUD -> context.getString(R.string.server_list_header_cloud)
            else -> context.getString(R.string.unknown)
        }
        return name
    }

    /**
     * digitGroups is the whole part of log base 1024 of size, and it picks the unit; the size is
     * divided by 1024 to that power and shown with at most one decimal. 1_536 gives a ratio of
     * about 1.06, so one group and "1.5 kB"; 500 gives "500 B". Zero and negative sizes return a
     * bare "0" with no unit.
     */
    fun readableFileSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf("B", "kB", "MB", "GB", "TB")
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        // DecimalFormat uses the default locale's symbols, so the decimal and grouping separators,
        // as in 1023 shown as "1,023 B", follow the device setting.
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }

    /**
     * For AxxonNext a present description is translated when it equals began, ended or happened in
     * any letter case, and is otherwise returned as is. An empty but non-null description stays
     * empty rather than falling through to the time range. Other server kinds get the description,
     * or an empty string.
     */
    fun translateAlarmEventDecryption(serverKind: ServerKind, event: AlarmEvent, resources: Resources): String =
        when (serverKind) {
            ServerKind.AxxonNext -> {
                event.description?.let {
                    when {
                        it.equals("began", ignoreCase = true) ->
                            resources.getString(R.string.began)

                        it.equals("ended", ignoreCase = true) ->
                            resources.getString(R.string.ended)

                        it.equals("happened", ignoreCase = true) ->
                            resources.getString(R.string.happened)

                        else -> it
                    }
                } ?: run {
                    // With no description, a positive duration produces "start - end / N" plus the
                    // short seconds label, where end is dateUtc plus duration times 1000 and N is
                    // the raw duration. A zero or negative duration yields an empty string.
                    if (event.duration > 0) {
                        val startDate = AxxonNextDateTime.from(event.dateUtc).toLocalTimeWithSecString()
                        val endDate = AxxonNextDateTime
                            .from(event.dateUtc + event.duration * 1000)
                            .toLocalTimeWithSecString()
                        val seconds = resources.getString(R.string.seconds_short)
                        val r = String.format("%s - %s / %d%s", startDate, endDate, event.duration, seconds)
                        r
                    } else {
                        ""
                    }
                }
            }
            else -> event.description.orEmpty()
        }

    /**
     * Only Intellect names are rewritten: a listed prefix such as CAM: is swapped for its
     * localized label followed by a space, so "CAM:3" becomes that label, a space and 3. Names
     * with no listed prefix, and names from other server kinds, come back unchanged.
     */
    fun translateAlarmEventEntityName(serverKind: ServerKind, name: String, resources: Resources): String =
        when (serverKind) {
            ServerKind.Intellect -> {
                // HashMap iteration order is unspecified, but no key is a prefix of another; CAM:
                // and CAM_IP_DETECTOR: differ at the fourth character. So at most one entry can
                // match and the order does not change the result. The map is rebuilt on every
                // call.
                val entityPrefixes = hashMapOf(
                    "GRAY:" to R.string.intellect_entity_gray,
                    "GRELE:" to R.string.intellect_entity_grele,
                    "GRABBER:" to R.string.intellect_entity_grabber,
                    "SLAVE:" to R.string.intellect_entity_slave,
                    "PERSON:" to R.string.intellect_entity_person,
                    "OLXA_LINE:" to R.string.intellect_entity_olxa_line,
                    "CAM_IP_DETECTOR:" to R.string.intellect_entity_cam_ip_detector,
                    "CAM:" to R.string.intellect_entity_cam,
                    "MACRO:" to R.string.intellect_entity_macro,
                    "DISPLAY:" to R.string.intellect_entity_display
                )
                // The keys hold only letters, underscores and colons, so Regex treats them
                // literally. Since the name starts with the key, replaceFirst replaces exactly
                // that prefix.
                entityPrefixes.entries
                    .firstOrNull { name.startsWith(it.key) }
                    ?.let { Regex(it.key).replaceFirst(name, "${resources.getString(it.value)} ") }
                    ?: name
            }
            else -> name
        }

    /**
     * Null gives an empty string. Each branch looks the name up as an enum constant and, when the
     * lookup throws, returns the raw name from the let block, so an unrecognized title is shown
     * untranslated rather than failing.
     */
    fun translateAlarmEventTitle(serverKind: ServerKind, name: String?, resources: Resources): String =
        name?.let { event ->
            when (serverKind) {
                ServerKind.AxxonNext -> {
                    // valueOf matches constant names exactly, including letter case, so
                    // "motiondetected" does not resolve to MotionDetected and is returned raw.
                    val type = try {
                        AxxonNextEventType.valueOf(event)
                    } catch (e: IllegalArgumentException) {
                        return@let event
                    }
                    // Constants not listed below fall to else and return the raw name.
                    when (type) {
                        AxxonNextEventType.alert -> resources.getString(R.string.event_alert)
                        AxxonNextEventType.SceneChange -> resources.getString(R.string.event_scene_change)
                        AxxonNextEventType.QualityDegraded -> resources.getString(R.string.event_quality_degraded)
                        AxxonNextEventType.Disconnected -> resources.getString(R.string.event_disconnected)
                        AxxonNextEventType.MotionDetected -> resources.getString(R.string.event_motion_detected)
                        AxxonNextEventType.AudioNull -> resources.getString(R.string.event_audio_null)
                        AxxonNextEventType.AudioNoise -> resources.getString(R.string.event_audio_noise)
                        AxxonNextEventType.AudioSignal -> resources.getString(R.string.event_audio_signal)
                        AxxonNextEventType.Ray -> resources.getString(R.string.event_ray)
                        AxxonNextEventType.CrossLine -> resources.getString(R.string.event_cross_line)
                        AxxonNextEventType.oneLine -> resources.getString(R.string.event_line)
                        AxxonNextEventType.CrossOneLine -> resources.getString(R.string.event_cross_one_line)
                        AxxonNextEventType.comeInZone -> resources.getString(R.string.event_come_in_zone)
                        AxxonNextEventType.lostObject -> resources.getString(R.string.event_lost_object)
                        AxxonNextEventType.outOfZone -> resources.getString(R.string.event_out_of_zone)
                        AxxonNextEventType.longInZone -> resources.getString(R.string.event_long_in_zone)
                        AxxonNextEventType.moveInZone -> resources.getString(R.string.event_move_in_zone)
                        AxxonNextEventType.stopInZone -> resources.getString(R.string.event_stop_in_zone)
                        AxxonNextEventType.StoppingInZone -> resources.getString(R.string.event_stopping_in_zone)
                        AxxonNextEventType.Motion -> resources.getString(R.string.event_motion)
                        AxxonNextEventType.DisapearanceInZone -> resources.getString(R.string.event_disapearance_in_zone)
                        AxxonNextEventType.AbandonedObject -> resources.getString(R.string.event_abandoned_object)
                        AxxonNextEventType.PositionChange -> resources.getString(R.string.event_position_change)
                        AxxonNextEventType.CameraBlindDetected -> resources.getString(R.string.event_camera_blind_detected)
                        AxxonNextEventType.userAlert -> resources.getString(R.string.event_user_alert)
                        AxxonNextEventType.faceAppeared -> resources.getString(R.string.event_face_appeared)
                        AxxonNextEventType.SceneChangeDetected -> resources.getString(R.string.event_scene_change_detected)
                        AxxonNextEventType.NullAudioDetection -> resources.getString(R.string.event_null_audio_detection)
                        AxxonNextEventType.SignalAudioDetection -> resources.getString(R.string.event_signal_audio_detection)
                        AxxonNextEventType.SignalAudio -> resources.getString(R.string.event_signal_audio)
                        AxxonNextEventType.NullAudio -> resources.getString(R.string.event_null_audio)
                        AxxonNextEventType.Embedded -> resources.getString(R.string.event_embedded)
                        AxxonNextEventType.NoiseAudio -> resources.getString(R.string.event_noise_audio)
                        AxxonNextEventType.plateRecognized -> resources.getString(R.string.event_plate_recognized)
                        AxxonNextEventType.SmokeDetected -> resources.getString(R.string.event_smoke_detected)
                        AxxonNextEventType.FireDetected -> resources.getString(R.string.event_fire_detected)
                        AxxonNextEventType.ImageDegradation -> resources.getString(R.string.event_image_degradation)
                        AxxonNextEventType.BlurredDegradation -> resources.getString(R.string.event_blurred_degradation)
                        AxxonNextEventType.CompressedDegradation -> resources.getString(R.string.event_compressed_degradation)
                        AxxonNextEventType.listed_face_detected -> resources.getString(R.string.event_listed_face_detected)
                        AxxonNextEventType.listed_lpr_detected -> resources.getString(R.string.event_listed_lpr_detected)
                        // Face and faceAppeared share one label.
                        AxxonNextEventType.Face -> resources.getString(R.string.event_face_appeared)
                        AxxonNextEventType.QueueDetected -> resources.getString(R.string.event_queue_detected)
                        else -> event
                    }
                }

                ServerKind.Intellect -> {
                    // Intellect tries the constant name first and then valueByName; only when both
                    // throw IllegalArgumentException is the raw name returned.
                    val type = try {
                        IntellectEventType.valueOf(event)
                    } catch (e: IllegalArgumentException) {
                        try {
                            IntellectEventType.valueByName(event)
                        } catch (e: IllegalArgumentException) {
                            return@let event
                        }
                    }
                    when (type) {
                        IntellectEventType.ActionExecuted -> resources.getString(R.string.action_executed)
                        IntellectEventType.Armed -> resources.getString(R.string.armed)
                        IntellectEventType.Disarmed -> resources.getString(R.string.disarmed)
                        IntellectEventType.Alarm -> resources.getString(R.string.alarm)
                        IntellectEventType.AlarmEnd -> resources.getString(R.string.alarm_end)
                        IntellectEventType.AlarmStart -> resources.getString(R.string.alarm_start)
                        IntellectEventType.RecordOnDiskStopped -> resources.getString(R.string.record_on_disk_stopped)
                        IntellectEventType.RecordOnDiskStarted -> resources.getString(R.string.record_on_disk_started)
                        IntellectEventType.RecordOn -> resources.getString(R.string.record_on)
                        IntellectEventType.RecordOff -> resources.getString(R.string.record_off)
                        IntellectEventType.HarddiskRec -> resources.getString(R.string.harddisk_rec)
                        IntellectEventType.PlayingStart -> resources.getString(R.string.playing_start)
                        else -> event
                    }
                }
                else -> event
            }
        } ?: ""

    /**
     * Lowercases with the device locale and compares against fixed English phrases, so "Arm All"
     * matches "arm all". An unmatched name leaves the function through the return inside the when,
     * giving back the original string with its case; getString is never called for it.
     */
    fun translateMacroActionName(name: String, resources: Resources): String {
        val lowerCase = name.lowercase(Locale.getDefault())

        return resources.getString(
            when(lowerCase) {
                "start recording" -> R.string.action_start_recording
                "stop recording" -> R.string.action_stop_recording
                "arm all" ->  R.string.action_arm_all
                "disarm all" -> R.string.action_disarm_all
                "video out" -> R.string.action_video_out
                "arm" -> R.string.action_arm
                "disarm" -> R.string.action_disarm
                "enable" -> R.string.action_enable
                "disable" -> R.string.action_disable
                "classify alarm" -> R.string.classify_alarm
                else -> return name
            }
        )
    }

    /**
     * Substitutes the build-configured alias for the default server name everywhere it occurs in
     * versionForDisplay. When the configured list is empty, the default is replaced with itself
     * and the text is unchanged.
     */
    fun translateServerVersion(server: Server): String =
        when (server.kind) {
            ServerKind.Intellect -> {
                val finalAlias = BuildConfig
                    .SERVER_NAME_INTELLECT
                    .firstOrNull() ?: Server.serverNameIntellectAliasDefault

                server
                    .versionForDisplay
                    .replace(Server.serverNameIntellectAliasDefault, finalAlias)
            }

            ServerKind.AxxonNext -> {
                val finalAlias = BuildConfig
                    .SERVER_NAME_AXXONNEXT
                    .firstOrNull() ?: Server.serverNameAxxonNextAliasDefault

                var result = server
                    .versionForDisplay
                    .replace(Server.serverNameAxxonNextAliasDefault, finalAlias)

                // Runs after the alias replacement, so any "AxxonNext" that the alias itself
                // brought in is also renamed.
                if (Flavor.isZoobla()) {
                    result = result.replace("AxxonNext", "Zoobla")
                }

                result
            }

            else -> server.versionForDisplay
        }
}
