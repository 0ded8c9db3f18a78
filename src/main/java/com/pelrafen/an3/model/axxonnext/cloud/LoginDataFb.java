/*
 * Login request body: an access token, a client id, and the default Locale's language taken when
 * the object is built.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

import com.google.gson.annotations.Expose;

import java.util.Locale;

public class LoginDataFb {
    @Expose public String accessToken;
    @Expose public String clientID;
    @Expose public String locale = Locale.getDefault().getLanguage();
}
