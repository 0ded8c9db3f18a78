/*
 * Durable cookie storage: bulk load, save and remove of given cookies, and a full clear.
 */
package com.pelrafen.an3.api.util.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
