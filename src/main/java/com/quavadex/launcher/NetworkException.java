/*
 * Exception that carries a numeric error code plus a type; fromIOException picks the code from the
 * kind of I/O failure.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class NetworkException extends CodedException {
    public final int type;

    public NetworkException(int i, int i2, IOException iOException) {
        // Code 2000 becomes 2001 only when the type is 1: (2000, 1, e) gives 2001, while (2000, 2,
        // e) keeps 2000.
        super(iOException, i == 2000 && i2 == 1 ? 2001 : i);
        this.type = i2;
    }

    public static NetworkException fromIOException(int type, IOException iOException) {
        String message = iOException.getMessage();
        int errorCode;
        // SocketTimeoutException extends InterruptedIOException, so it must be tested first, or
        // timeouts would take code 1004.
        if (iOException instanceof SocketTimeoutException) {
            errorCode = 2002;
        } else if (iOException instanceof InterruptedIOException) {
            errorCode = 1004;
        } else if (message != null && AsciiUtil.toLowerCase(message).matches("cleartext.*not permitted.*")) {
            errorCode = 2007;
        } else {
            errorCode = 2001;
        }
        // This branch returns a CleartextTrafficException, and the given type is not passed on to
        // it.
        if (errorCode == 2007) {
            return new CleartextTrafficException("Cleartext HTTP traffic not permitted. See https://developer.android.com/guide/topics/media/issues/cleartext-not-permitted",
                    iOException, 2007);
        }
        return new NetworkException(errorCode, type, iOException);
    }

    public NetworkException(String str, int i) {
        super(str, i == 2000 ? 2001 : i);
        // The string constructors fix the type at 1 and map 2000 to 2001.
        this.type = 1;
    }

    public NetworkException() {
        super(2008);
        this.type = 1;
    }

    public NetworkException(String str, IOException iOException, int i) {
        super(str, iOException, i == 2000 ? 2001 : i);
        this.type = 1;
    }
}
