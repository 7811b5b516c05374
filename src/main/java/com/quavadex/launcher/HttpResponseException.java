/*
 * Network error for an HTTP response. It keeps responseCode and passes "Response code: " plus the
 * code and 2004 to NetworkException.
 */
package com.quavadex.launcher;

import java.util.Map;

public final class HttpResponseException extends NetworkException {
    public final int responseCode;

    public HttpResponseException(int responseCode, CodedException codedException, Map headers) {
        super(LauncherUtils2.concatStringInt("Response code: ", responseCode), codedException, 2004);
        this.responseCode = responseCode;
    }
}
