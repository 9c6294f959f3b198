/*
 * Keeps OkHttp cookies in a list and mirrors the persistent ones into SharedPreferences. init
 * loads the saved set, saveFromResponse replaces matching cookies and rewrites the stored set, and
 * loadForRequest returns the matches for a url. Each public method synchronizes on the jar, which
 * guards the shared list; before init, cookies are kept in memory only.
 */
package com.cybezo.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the server sets and sends them back; persistent ones survive a restart.
 */
public class CybezoCookieJar implements CookieJar {
    private static final String PREFS = "cybezo_cookies";
    private static final String KEY = "cookies";
    private final List<Cookie> cookies = new ArrayList<>();
    private SharedPreferences prefs;

    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String saved : prefs.getStringSet(KEY, new HashSet<String>())) {
            // save writes each entry as a url, a tab, then the cookie text; the url lets
            // Cookie.parse rebuild domain and path.
            int tab = saved.indexOf('\t');
            HttpUrl url = HttpUrl.parse(saved.substring(0, tab));
            Cookie cookie = url == null ? null : Cookie.parse(url, saved.substring(tab + 1));
            // An entry whose url or cookie fails to parse is skipped.
            if (cookie != null) {
                add(cookie);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            add(cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies leave memory here and leave storage at the next save.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    public synchronized void clear(Context context) {
        cookies.clear();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply();
    }

    private void add(Cookie cookie) {
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie old = it.next();
            // Name, domain and path identify a cookie, so a newer one replaces the old instead of
            // sitting beside it.
            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                it.remove();
            }
        }
        cookies.add(cookie);
    }

    private void save() {
        if (prefs == null) {
            return;
        }
        Set<String> saved = new HashSet<>();
        for (Cookie cookie : cookies) {
            // Session cookies are not stored and so are lost at restart.
            if (cookie.persistent()) {
                String scheme = cookie.secure() ? "https://" : "http://";
                saved.add(scheme + cookie.domain() + cookie.path() + "\t" + cookie.toString());
            }
        }
        prefs.edit().putStringSet(KEY, saved).apply();
    }
}
