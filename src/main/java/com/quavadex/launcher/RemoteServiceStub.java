/*
 * Abstract Binder that also implements RemoteServiceInterface; its only member, STUB_VERSION, is
 * always 0.
 */
package com.quavadex.launcher;

import android.os.Binder;

public abstract class RemoteServiceStub extends Binder implements RemoteServiceInterface {
    public static final int STUB_VERSION;

    static {
        STUB_VERSION = 0;
    }
}
