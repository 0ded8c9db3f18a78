/*
 * Reads an OTP error body with Gson into three strings and maps key onto a known Cause. Both steps
 * return null instead of throwing.
 */
package com.pelrafen.an3.api.cloud

import com.google.gson.Gson
import com.google.gson.annotations.Expose

class OtpErrorDescription {

    enum class Cause(val value: String) {
        NOT_FOUND("error.otp.not.found"),
        WRONG("error.otp.wrong"),
        EXPIRED("error.otp.expired")
    }

    @Expose
    var description: String = ""

    @Expose
    var key: String = ""

    @Expose
    var inner: String = ""

    /**
     * first throws when no Cause value equals key, for example with an unknown key, and the catch
     * turns that into null.
     */
    fun getCause(): Cause? = try {
        Cause.values().first { it.value == key }
    } catch (e: Exception) {
        null
    }

    companion object {
        fun from(errorBody: String?): OtpErrorDescription? = try {
            Gson().fromJson(errorBody, OtpErrorDescription::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
