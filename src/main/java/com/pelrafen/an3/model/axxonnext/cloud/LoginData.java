package com.pelrafen.an3.model.axxonnext.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Body of the cloud's users/login: the e-mail, the password and the one-time code (empty when the
 * account has none); the locale is the device's language code.
 */
public class LoginData {
    /**
     * The Java names differ from the wire names; SerializedName keeps the JSON keys email,
     * password and otp.
     */
    @Expose @SerializedName("email") public String username;
    @Expose @SerializedName("password") public String authKey;
    @Expose @SerializedName("otp") public String code;
    /**
     * The language is read when the object is built; a later language change does not reach an
     * existing body.
     */
    @Expose public String locale = Locale.getDefault().getLanguage();

    public LoginData(String username, String authKey, String code) {
        this.username = username;
        this.authKey = authKey;
        this.code = code;
    }
}
