package com.quavadex.launcher;

/**
 * Client settings an HTTP/1 exchange reads: the cookie jar that receives response cookies.
 */
public final class OkHttpClient {
    public final DerType cookieJar;

    public OkHttpClient(DerType cookieJar) {
        this.cookieJar = cookieJar;
    }
}
