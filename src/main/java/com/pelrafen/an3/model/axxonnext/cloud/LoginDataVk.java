/*
 * Same request body as LoginDataFb, with an email field added.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

import com.google.gson.annotations.Expose;

public class LoginDataVk extends LoginDataFb {
    @Expose public String email;
}
