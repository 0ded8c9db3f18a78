/*
 * An iterable in-memory cookie store that can be filled in bulk and emptied.
 */
package com.pelrafen.an3.api.util.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    void addAll(Collection<Cookie> cookies);

    void clear();
}
