/*
 * Maps integer audit event codes to enum constants and to Android string resources. getByValue
 * turns a code into a constant. getNameResId and getPatternResId each pick a string resource for a
 * constant. cleanPlaceholders loads the pattern resource and strips its {word} placeholders to
 * give readable text. A constant with no entry in a mapping yields 0 as its resource id, which
 * cleanPlaceholders reads as having no pattern, so it falls back to the constant's own name.
 */
package com.pelrafen.an3.screens.audit

import android.content.Context
import androidx.annotation.StringRes
import com.pelrafen.app.R

enum class AuditEventType(
    val value: Int,
) {

    /**
     * UNKNOWN has neither a name nor a pattern resource, so both getNameResId and getPatternResId
     * return 0 for it.
     */
    UNKNOWN(-1),

    /**
     * SE_SYSTEM_TIMESTAMP has a pattern resource but no name resource, so getNameResId returns 0
     * for it.
     */
    SE_SYSTEM_TIMESTAMP(0),
    SE_CLEANUP(1),
    SE_BEGIN_VIOLATION(2),
    SE_END_VIOLATION(3),
    SE_SEQUENCE_VIOLATION(4),
    SE_DATA_VIOLATION(5),
    SE_ACTIVITY_PAUSE(6),
    AE_USER_ADD(7),
    AE_USER_REMOVE(8),
    AE_USER_SETUP(9),
    AE_ROLE_ADD(10),
    AE_ROLE_REMOVE(11),
    AE_ROLE_SETUP(12),
    AE_USER_LOGIN(13),
    AE_USER_LOGOUT(14),
    AE_DEVICE_ADD(15),
    AE_DEVICE_REMOVE(16),
    AE_DEVICE_SETUP(17),
    AE_DETECTOR_ADD(18),
    AE_DETECTOR_REMOVE(19),
    AE_DETECTOR_SETUP(20),
    AE_ARCHIVE_ADD(21),
    AE_ARCHIVE_REMOVE(22),
    AE_ARCHIVE_SETUP(23),
    AE_RULE_ADD(24),
    AE_RULE_REMOVE(25),
    AE_RULE_SETUP(26),
    AE_ALERT_MODE_SETUP(27),
    AE_ZONE_ARMED(28),
    AE_ZONE_DISARMED(29),
    AE_MMEXPORT(30),
    AE_NOTIFIER_ADD(31),
    AE_NOTIFIER_REMOVE(32),
    AE_NOTIFIER_SETUP(33),
    AE_GENERAL_SETUP(34),
    AE_ARCHIVE_BINDING_SETUP(35),
    AE_MMEXPORTAGENT_ADD(36),
    AE_MMEXPORTAGENT_REMOVE(37),
    AE_MMEXPORTAGENT_SETUP(38),
    AE_MACRO_ADD(39),
    AE_MACRO_REMOVE(40),
    AE_MACRO_SETUP(41),
    AE_ALERT_TAKING(42),
    AE_ALERT_DANGEROUS(43),
    AE_ALERT_SUSPICIOUS(44),
    AE_ALERT_FALSE(45),
    AE_ALERT_MISSED(46),
    AE_NODE_INCLUDED(47),
    AE_NODE_EXCLUDED(48),
    AE_ARCHIVE_VIEWING(49),
    AE_CAMERA_VIEWING(50),
    AE_LAYOUT_VIEWING(51),
    AE_ARCHIVE_SMART_SEARCH(52),
    AE_ARCHIVE_GROUP_FACE_SEARCH(53),
    AE_ARCHIVE_GROUP_VEHICLE_PLATE_SEARCH(54),
    AE_JOURNAL_EXPORT(55),
    AE_LDAP_ADD(56),
    AE_LDAP_REMOVE(57),
    AE_LDAP_SETUP(58),
    AE_LAYOUT_ADD(59),
    AE_LAYOUT_REMOVE(60),
    AE_LAYOUT_SETUP(61),
    AE_USER_LOGIN_FAILED(62),
    AE_PTZ_CONTROL(63),
    AE_ARCHIVE_COMMENT_ADD(64),
    AE_ARCHIVE_COMMENT_EDIT(65),
    AE_LICENSE_EXPIRED(66),
    AE_LOGOUT_ON_IDLE(67),
    AE_LOCK_ON_IDLE(68),
    AE_UNLOCK_ON_IDLE(69),
    AE_LOCK_BY_USER(70),
    AE_USER_SESSION_EXPIRED(71);

    companion object {
        /**
         * values() builds a new array on every call, so the array is cached once here and each
         * getByValue loop reuses it instead of copying.
         */
        private val allValues: Array<AuditEventType> = values()

        /**
         * Scans all 73 constants in declaration order and returns the first one whose value equals
         * the code. For example, 13 gives AE_USER_LOGIN. A code with no match, such as 99, gives
         * null rather than UNKNOWN, so callers must handle null themselves.
         */
        fun getByValue(value: Int): AuditEventType? {
            for (eventType in allValues) {
                if (eventType.value == value) {
                    return eventType
                }
            }
            return null
        }
    }

    /**
     * Returns 0 for UNKNOWN and SE_SYSTEM_TIMESTAMP. Zero is not a valid resource id, and
     * Context.getString(0) throws Resources.NotFoundException, so callers should check for 0
     * before resolving the result.
     */
    @StringRes
    fun getNameResId(): Int {
        return when (this) {
            SE_CLEANUP -> R.string.SE_CLEANUP
            SE_BEGIN_VIOLATION -> R.string.SE_BEGIN_VIOLATION
            SE_END_VIOLATION -> R.string.SE_END_VIOLATION
            SE_SEQUENCE_VIOLATION -> R.string.SE_SEQUENCE_VIOLATION
            SE_DATA_VIOLATION -> R.string.SE_DATA_VIOLATION
            SE_ACTIVITY_PAUSE -> R.string.SE_ACTIVITY_PAUSE
            AE_USER_ADD -> R.string.AE_USER_ADD
            AE_USER_REMOVE -> R.string.AE_USER_REMOVE
            AE_USER_SETUP -> R.string.AE_USER_SETUP
            AE_ROLE_ADD -> R.string.AE_ROLE_ADD
            AE_ROLE_REMOVE -> R.string.AE_ROLE_REMOVE
            AE_ROLE_SETUP -> R.string.AE_ROLE_SETUP
            AE_USER_LOGIN -> R.string.AE_USER_LOGIN
            AE_USER_LOGOUT -> R.string.AE_USER_LOGOUT
            AE_DEVICE_ADD -> R.string.AE_DEVICE_ADD
            AE_DEVICE_REMOVE -> R.string.AE_DEVICE_REMOVE
            AE_DEVICE_SETUP -> R.string.AE_DEVICE_SETUP
            AE_DETECTOR_ADD -> R.string.AE_DETECTOR_ADD
            AE_DETECTOR_REMOVE -> R.string.AE_DETECTOR_REMOVE
            AE_DETECTOR_SETUP -> R.string.AE_DETECTOR_SETUP
            AE_ARCHIVE_ADD -> R.string.AE_ARCHIVE_ADD
            AE_ARCHIVE_REMOVE -> R.string.AE_ARCHIVE_REMOVE
            AE_ARCHIVE_SETUP -> R.string.AE_ARCHIVE_SETUP
            AE_RULE_ADD -> R.string.AE_RULE_ADD
            AE_RULE_REMOVE -> R.string.AE_RULE_REMOVE
            AE_RULE_SETUP -> R.string.AE_RULE_SETUP
            AE_ALERT_MODE_SETUP -> R.string.AE_ALERT_MODE_SETUP
            AE_ZONE_ARMED -> R.string.AE_ZONE_ARMED
            AE_ZONE_DISARMED -> R.string.AE_ZONE_DISARMED
            AE_MMEXPORT -> R.string.AE_MMEXPORT
            AE_NOTIFIER_ADD -> R.string.AE_NOTIFIER_ADD
            AE_NOTIFIER_REMOVE -> R.string.AE_NOTIFIER_REMOVE
            AE_NOTIFIER_SETUP -> R.string.AE_NOTIFIER_SETUP
            AE_GENERAL_SETUP -> R.string.AE_GENERAL_SETUP
            AE_ARCHIVE_BINDING_SETUP -> R.string.AE_ARCHIVE_BINDING_SETUP
            AE_MMEXPORTAGENT_ADD -> R.string.AE_MMEXPORTAGENT_ADD
            AE_MMEXPORTAGENT_REMOVE -> R.string.AE_MMEXPORTAGENT_REMOVE
            AE_MMEXPORTAGENT_SETUP -> R.string.AE_MMEXPORTAGENT_SETUP
            AE_MACRO_ADD -> R.string.AE_MACRO_ADD
            AE_MACRO_REMOVE -> R.string.AE_MACRO_REMOVE
            AE_MACRO_SETUP -> R.string.AE_MACRO_SETUP
            AE_ALERT_TAKING -> R.string.AE_ALERT_TAKING
            AE_ALERT_DANGEROUS -> R.string.AE_ALERT_DANGEROUS
            AE_ALERT_SUSPICIOUS -> R.string.AE_ALERT_SUSPICIOUS
            AE_ALERT_FALSE -> R.string.AE_ALERT_FALSE
            AE_ALERT_MISSED -> R.string.AE_ALERT_MISSED
            AE_NODE_INCLUDED -> R.string.AE_NODE_INCLUDED
            AE_NODE_EXCLUDED -> R.string.AE_NODE_EXCLUDED
            AE_ARCHIVE_VIEWING -> R.string.AE_ARCHIVE_VIEWING
            AE_CAMERA_VIEWING -> R.string.AE_CAMERA_VIEWING
            AE_LAYOUT_VIEWING -> R.string.AE_LAYOUT_VIEWING
            AE_ARCHIVE_SMART_SEARCH -> R.string.AE_ARCHIVE_SMART_SEARCH
            AE_ARCHIVE_GROUP_FACE_SEARCH -> R.string.AE_ARCHIVE_GROUP_FACE_SEARCH
            AE_ARCHIVE_GROUP_VEHICLE_PLATE_SEARCH -> R.string.AE_ARCHIVE_GROUP_VEHICLE_PLATE_SEARCH
            AE_JOURNAL_EXPORT -> R.string.AE_JOURNAL_EXPORT
            AE_LDAP_ADD -> R.string.AE_LDAP_ADD
            AE_LDAP_REMOVE -> R.string.AE_LDAP_REMOVE
            AE_LDAP_SETUP -> R.string.AE_LDAP_SETUP
            AE_LAYOUT_ADD -> R.string.AE_LAYOUT_ADD
            AE_LAYOUT_REMOVE -> R.string.AE_LAYOUT_REMOVE
            AE_LAYOUT_SETUP -> R.string.AE_LAYOUT_SETUP
            AE_USER_LOGIN_FAILED -> R.string.AE_USER_LOGIN_FAILED
            AE_PTZ_CONTROL -> R.string.AE_PTZ_CONTROL
            AE_ARCHIVE_COMMENT_ADD -> R.string.AE_ARCHIVE_COMMENT_ADD
            AE_ARCHIVE_COMMENT_EDIT -> R.string.AE_ARCHIVE_COMMENT_EDIT
            AE_LICENSE_EXPIRED -> R.string.AE_LICENSE_EXPIRED
            AE_LOGOUT_ON_IDLE -> R.string.AE_LOGOUT_ON_IDLE
            AE_LOCK_ON_IDLE -> R.string.AE_LOCK_ON_IDLE
            AE_UNLOCK_ON_IDLE -> R.string.AE_UNLOCK_ON_IDLE
            AE_LOCK_BY_USER -> R.string.AE_LOCK_BY_USER
            AE_USER_SESSION_EXPIRED -> R.string.AE_USER_SESSION_EXPIRED
            else -> 0
        }
    }

    /**
     * Maps each constant to a pattern string resource that may contain {word} placeholders, which
     * cleanPlaceholders strips. Returns 0 for UNKNOWN, the three AE_LDAP_* constants,
     * AE_ARCHIVE_COMMENT_ADD, AE_ARCHIVE_COMMENT_EDIT and AE_LICENSE_EXPIRED, because none of them
     * has a branch here.
     */
    @StringRes
    fun getPatternResId(): Int{
        return when(this){
            SE_SYSTEM_TIMESTAMP -> R.string.SEP_SYSTEM_TIMESTAMP
            SE_CLEANUP -> R.string.SEP_CLEANUP
            SE_BEGIN_VIOLATION -> R.string.SEP_BEGIN_VIOLATION
            SE_END_VIOLATION -> R.string.SEP_END_VIOLATION
            SE_SEQUENCE_VIOLATION -> R.string.SEP_SEQUENCE_VIOLATION
            SE_DATA_VIOLATION -> R.string.SEP_DATA_VIOLATION
            SE_ACTIVITY_PAUSE -> R.string.SEP_ACTIVITY_PAUSE
            AE_USER_ADD -> R.string.AEP_USER_ADD
            AE_USER_REMOVE -> R.string.AEP_USER_REMOVE
            AE_USER_SETUP -> R.string.AEP_USER_SETUP
            AE_ROLE_ADD -> R.string.AEP_ROLE_ADD
            AE_ROLE_REMOVE -> R.string.AEP_ROLE_REMOVE
            AE_ROLE_SETUP -> R.string.AEP_ROLE_SETUP
            AE_USER_LOGIN -> R.string.AEP_USER_LOGIN
            AE_USER_LOGOUT -> R.string.AEP_USER_LOGOUT
            AE_DEVICE_ADD -> R.string.AEP_DEVICE_ADD
            AE_DEVICE_REMOVE -> R.string.AEP_DEVICE_REMOVE
            AE_DEVICE_SETUP -> R.string.AEP_DEVICE_SETUP
            AE_DETECTOR_ADD -> R.string.AEP_DETECTOR_ADD
            AE_DETECTOR_REMOVE -> R.string.AEP_DETECTOR_REMOVE
            AE_DETECTOR_SETUP -> R.string.AEP_DETECTOR_SETUP
            AE_ARCHIVE_ADD -> R.string.AEP_ARCHIVE_ADD
            AE_ARCHIVE_REMOVE -> R.string.AEP_ARCHIVE_REMOVE
            AE_ARCHIVE_SETUP -> R.string.AEP_ARCHIVE_SETUP
            AE_RULE_ADD -> R.string.AEP_RULE_ADD
            AE_RULE_REMOVE -> R.string.AEP_RULE_REMOVE
            AE_RULE_SETUP -> R.string.AEP_RULE_SETUP
            AE_ALERT_MODE_SETUP -> R.string.AEP_ALERT_MODE_SETUP
            AE_ZONE_ARMED -> R.string.AEP_ZONE_ARMED
            AE_ZONE_DISARMED -> R.string.AEP_ZONE_DISARMED
            AE_MMEXPORT -> R.string.AEP_MMEXPORT
            AE_NOTIFIER_ADD -> R.string.AEP_NOTIFIER_ADD
            AE_NOTIFIER_REMOVE -> R.string.AEP_NOTIFIER_REMOVE
            AE_NOTIFIER_SETUP -> R.string.AEP_NOTIFIER_SETUP
            AE_GENERAL_SETUP -> R.string.AEP_GENERAL_SETUP
            AE_ARCHIVE_BINDING_SETUP -> R.string.AEP_ARCHIVE_BINDING_SETUP
            // The three AE_MMEXPORTAGENT_* constants use resources named AEP_MMEXPORT_ADD,
            // AEP_MMEXPORT_REMOVE and AEP_MMEXPORT_SETUP, without AGENT. AE_MMEXPORT itself uses
            // AEP_MMEXPORT, so renaming any of these resources means updating both groups.
            AE_MMEXPORTAGENT_ADD -> R.string.AEP_MMEXPORT_ADD
            AE_MMEXPORTAGENT_REMOVE -> R.string.AEP_MMEXPORT_REMOVE
            AE_MMEXPORTAGENT_SETUP -> R.string.AEP_MMEXPORT_SETUP

            AE_MACRO_ADD -> R.string.AEP_MACRO_ADD
            AE_MACRO_REMOVE -> R.string.AEP_MACRO_REMOVE
            AE_MACRO_SETUP -> R.string.AEP_MACRO_SETUP
            AE_ALERT_TAKING -> R.string.AEP_ALERT_TAKING
            AE_ALERT_DANGEROUS -> R.string.AEP_ALERT_DANGEROUS
            AE_ALERT_SUSPICIOUS -> R.string.AEP_ALERT_SUSPICIOUS
            AE_ALERT_FALSE -> R.string.AEP_ALERT_FALSE
            AE_ALERT_MISSED -> R.string.AEP_ALERT_MISSED
            AE_NODE_INCLUDED -> R.string.AEP_NODE_INCLUDED
            AE_NODE_EXCLUDED -> R.string.AEP_NODE_EXCLUDED
            AE_ARCHIVE_VIEWING -> R.string.AEP_ARCHIVE_VIEWING
            AE_CAMERA_VIEWING -> R.string.AEP_CAMERA_VIEWING
            AE_LAYOUT_VIEWING -> R.string.AEP_LAYOUT_VIEWING
            AE_ARCHIVE_SMART_SEARCH -> R.string.AEP_ARCHIVE_SMART_SEARCH
            AE_ARCHIVE_GROUP_FACE_SEARCH -> R.string.AEP_ARCHIVE_GROUP_FACE_SEARCH
            AE_ARCHIVE_GROUP_VEHICLE_PLATE_SEARCH -> R.string.AEP_ARCHIVE_GROUP_VEHICLE_PLATE_SEARCH
            AE_JOURNAL_EXPORT -> R.string.AEP_JOURNAL_EXPORT
            AE_LAYOUT_ADD -> R.string.AEP_LAYOUT_ADD
            AE_LAYOUT_REMOVE -> R.string.AEP_LAYOUT_REMOVE
            AE_LAYOUT_SETUP -> R.string.AEP_LAYOUT_SETUP
            AE_USER_LOGIN_FAILED -> R.string.AEP_USER_LOGIN_FAILED
            AE_PTZ_CONTROL -> R.string.AEP_PTZ_CONTROL

            // AE_ARCHIVE_COMMENT_ADD, AE_ARCHIVE_COMMENT_EDIT and AE_LICENSE_EXPIRED have no
            // branch, so they fall through to the else below.
            AE_LOGOUT_ON_IDLE -> R.string.AEP_LOGOUT_ON_IDLE
            AE_LOCK_ON_IDLE -> R.string.AEP_LOCK_ON_IDLE
            AE_UNLOCK_ON_IDLE -> R.string.AEP_UNLOCK_ON_IDLE
            AE_LOCK_BY_USER -> R.string.AEP_LOCK_BY_USER
            AE_USER_SESSION_EXPIRED -> R.string.AEP_USER_SESSION_EXPIRED
            else -> 0

        }
    }

    /**
     * Matches an optional single leading space, then braces around one or more word characters,
     * then an optional trailing slash. For example, "User {name} logged in" loses " {name}" and
     * becomes "User logged in". Because this is an instance property, each of the 73 constants
     * builds its own compiled Regex when the enum class initializes.
     */
    private val placeholderRegex = " ?\\{\\w+\\}\\/?".toRegex()

    /**
     * Needs a Context to resolve the string resource, so the result follows the context's current
     * locale.
     */
    fun cleanPlaceholders(context: Context): String {
        return if (getPatternResId() != 0) {
            // String.replace with a Regex removes every match, not just the first, so a pattern
            // with several placeholders comes out with all of them stripped.
            context.getString(getPatternResId()).replace(placeholderRegex, "")
        } else {
            // The fallback is the Kotlin constant name, not localized text. For example,
            // AE_LDAP_ADD yields "AE_LDAP_ADD" and UNKNOWN yields "UNKNOWN".
            name
        }
    }
}
