package com.quavadex.launcher;

/**
 * Told the result code of a profile install step, with the data or error that came with it.
 */
public interface InstallResultCallback {
    void onInstallResult(int code, Object data);
}
