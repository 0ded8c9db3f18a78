/*
 * Turns each cookie into a preferences key built from its scheme, domain, path and name, and
 * stores the cookie's Set-Cookie text as the value, so saving a cookie with the same key
 * overwrites the stored one. loadAll reverses this by parsing the stored text against the URL
 * taken back out of the key. Each write method collects its changes in one editor and applies them
 * asynchronously.
 */
package com.pelrafen.an3.utils

import android.content.SharedPreferences
import com.pelrafen.an3.api.util.persistentcookiejar.persistence.CookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Keeps cookies in the given SharedPreferences, one entry per cookie in Set-Cookie form, under keys
 * prefixed "cookie|" so the other preferences in the same file are left alone.
 */
class SharedPrefsCookiePersistor(private val sharedPreferences: SharedPreferences) : CookiePersistor {

    override fun loadAll(): List<Cookie> =
        sharedPreferences.all.mapNotNull { (key, value) ->
            val url = key.takeIf { it.startsWith(PREFIX) }?.substring(PREFIX.length)?.substringBeforeLast('|')?.toHttpUrlOrNull()
            if (url != null && value is String) Cookie.parse(url, value) else null
        }

    override fun saveAll(cookies: Collection<Cookie>) {
        val editor = sharedPreferences.edit()
        cookies.forEach { editor.putString(key(it), it.toString()) }
        editor.apply()
    }

    override fun removeAll(cookies: Collection<Cookie>) {
        val editor = sharedPreferences.edit()
        cookies.forEach { editor.remove(key(it)) }
        editor.apply()
    }

    override fun clear() {
        val editor = sharedPreferences.edit()
        sharedPreferences.all.keys.filter { it.startsWith(PREFIX) }.forEach { editor.remove(it) }
        editor.apply()
    }

    private fun key(cookie: Cookie) =
        PREFIX + (if (cookie.secure) "https" else "http") + "://" + cookie.domain + cookie.path + "|" + cookie.name

    private companion object {
        const val PREFIX = "cookie|"
    }
}
