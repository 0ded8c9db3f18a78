/*
 * Holds cookies in a hash set of wrappers, so uniqueness follows the wrapper's equality. The
 * cookies are exposed as plain cookies through an iterator, and removing through that iterator
 * deletes from the set.
 */
package com.pelrafen.an3.api.util.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;

import unnamed.CookieWrapper;

public class SetCookieCache implements CookieCache {

    public Set<CookieWrapper> cookies = new HashSet<>();

    @Override
    public void addAll(Collection<Cookie> cookies) {
        List<CookieWrapper> listToAdd = new ArrayList<>(cookies.size());
        for (Cookie cookie : cookies) {
            listToAdd.add(new CookieWrapper(cookie));
        }

        for (CookieWrapper cookie : listToAdd) {
            // Removing first lets a new cookie replace an equal one already stored, because
            // HashSet.add alone keeps the existing element.
            this.cookies.remove(cookie);
            this.cookies.add(cookie);
        }
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    public class CookieIterator implements Iterator<Cookie> {

        public Iterator<CookieWrapper> mIterator;

        CookieIterator() {
            mIterator = cookies.iterator();
        }

        @Override
        public boolean hasNext() {
            return mIterator.hasNext();
        }

        @Override
        public Cookie next() {
            return mIterator.next().cookie;
        }

        @Override
        public void remove() {
            // Lets callers drop cookies, such as expired ones, while iterating.
            mIterator.remove();
        }
    }

}
