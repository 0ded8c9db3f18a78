/*
 * Lists the sign-in sources, with Unknown first so its ordinal is zero.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

public enum LoginProvider {
    Unknown,
    AxxonNet,
    Google,
    VKontakte,
    Facebook
}
