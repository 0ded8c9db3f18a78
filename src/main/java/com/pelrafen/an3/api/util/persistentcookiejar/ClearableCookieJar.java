package com.pelrafen.an3.api.util.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Adds control over both cookie layers: clear empties memory and persistence, while clearSession
 * rebuilds memory from persistence.
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * Clear all the cookies from the persistence and from the CookieJar
     * Should be called with care because it removes all the cookies from the persistence and cleans
     * the CookieJar anyway
     */
    void clear();


    /**
     * Reloads all the cookies from the persistence into the CookieJar
     * Useful if the session cookies were cleared but in the persistence still are
     */
    void clearSession();
}
