package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Header helpers for HTTP/1 responses.
 */
public final class HttpHeaders {
    private HttpHeaders() {
    }

    /**
     * Collects the Set-Cookie values of a response for the client's cookie jar. The jar this
     * client carries (a DerType) stores no cookies, so the values are only gathered and dropped.
     */
    public static List<String> receiveHeaders(DerType cookieJar, HttpUrl url, Headers headers) {
        List<String> cookies = new ArrayList<>();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            if ("Set-Cookie".equalsIgnoreCase(headers.nameAt(i))) {
                cookies.add(headers.valueAt(i));
            }
        }
        return cookies;
    }
}
