package unnamed;

import okhttp3.Cookie;

/**
 * Wraps a cookie so that two cookies with the same name, domain, path and flags count as one in
 * SetCookieCache; the newer one then replaces the older.
 */
public final class CookieWrapper {
    public final Cookie cookie;

    public CookieWrapper(Cookie cookie) {
        this.cookie = cookie;
    }

    @Override
    public boolean equals(Object other) {
        // Also false for null, since null is no CookieWrapper.
        if (!(other instanceof CookieWrapper)) return false;
        final Cookie that = ((CookieWrapper) other).cookie;
        // Value and expiry are left out, so a newer cookie with the same key counts as equal to
        // the older.
        return that.name().equals(cookie.name())
                && that.domain().equals(cookie.domain())
                && that.path().equals(cookie.path())
                && that.secure() == cookie.secure()
                && that.hostOnly() == cookie.hostOnly();
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        // Must hash the same fields equals compares. Each flag adds 0 for true and 1 for false.
        hash = 31 * hash + (cookie.secure() ? 0 : 1);
        hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
        return hash;
    }
}
