package com.quavadex.launcher;

import android.os.IInterface;

/**
 * Interface a bound remote service stub exposes to its clients.
 */
public interface RemoteServiceInterface extends IInterface {
}
