/*
 * Keeps OkHttp cookies in an in-memory cache backed by a persistor. The cache is seeded from the
 * persistor at construction, and responses add cookies to both. Requests read from the cache while
 * purging expired entries from both. Only persistent cookies reach the persistor, so clearing the
 * session reloads just those. All jar operations are synchronized on the instance.
 */
package com.pelrafen.an3.api.util.persistentcookiejar;

import com.pelrafen.an3.api.util.persistentcookiejar.cache.CookieCache;
import com.pelrafen.an3.api.util.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements ClearableCookieJar {

    public CookieCache cookieCache;
    public CookiePersistor cookiePersistor;

    /**
     * Creates a new instance of {@link PersistentCookieJar}
     * @param cache Temporal storage for the cookies
     * @param persistor Persistor to store the cookies afterwards, for example in the file, on a DB, etc.
     */
    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cookieCache = cache;
        this.cookiePersistor = persistor;
        // Seeds the cache so cookies saved earlier are sent before any new response arrives.
        this.cookieCache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void clear() {
        cookieCache.clear();
        cookiePersistor.clear();
    }

    @Override
    public synchronized void clearSession() {
        cookieCache.clear();
        // Session cookies were never saved, so this leaves only the persisted ones in the cache.
        cookieCache.addAll(cookiePersistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieCache.addAll(cookies);
        cookiePersistor.saveAll(filterPersistentCookies(cookies));
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookiesToRemove = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();

        for (Iterator<Cookie> it = cookieCache.iterator(); it.hasNext(); ) {
            Cookie currentCookie = it.next();

            if (isCookieExpired(currentCookie)) {
                cookiesToRemove.add(currentCookie);
                // Removing through the iterator lets the cache drop entries during the walk. The
                // same cookies are then removed from the persistor after the loop.
                it.remove();
            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie);
            }
        }

        cookiePersistor.removeAll(cookiesToRemove);

        return validCookies;
    }

    private boolean isCookieExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private static List<Cookie> filterPersistentCookies(List<Cookie> cookies) {
        List<Cookie> persistentCookies = new ArrayList<>();

        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        return persistentCookies;
    }
}
