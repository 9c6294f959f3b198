/*
 * Joins url pieces so that a joint gets one slash when neither side has one and loses one when
 * both do.
 */
package com.cybezo.net.scene;

/**
 * Joins a base url and path segments with single slashes.
 */
public class NetUrl {
    private final StringBuilder url;

    public NetUrl(String base) {
        url = new StringBuilder(base == null ? "" : base);
    }

    public NetUrl append(Object segment) {
        String s = String.valueOf(segment);
        boolean endsWithSlash = url.length() > 0 && url.charAt(url.length() - 1) == '/';
        boolean startsWithSlash = s.startsWith("/");
        if (endsWithSlash && startsWithSlash) {
            // Both sides bring a slash, so the piece's slash is dropped: a/ plus /b gives a/b.
            url.append(s, 1, s.length());
        } else if (endsWithSlash || startsWithSlash || url.length() == 0) {
            url.append(s);
        } else {
            url.append('/').append(s);
        }
        return this;
    }

    public String build() {
        return url.toString();
    }
}
