/*
 * Login request body with token fields. Token type and expiry start as the fixed strings Bearer
 * and 3599, and locale is the default Locale's language at creation.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

import com.google.gson.annotations.Expose;

import java.util.Locale;

public class LoginDataGp {
    @Expose public String accessToken;
    @Expose public String tokenType = "Bearer";
    @Expose public String expiresIn = "3599";
    @Expose public String clientId;
    @Expose public String locale = Locale.getDefault().getLanguage();
}
