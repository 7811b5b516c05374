package com.quavadex.launcher;

import java.util.List;

/**
 * Told on the main thread whenever the list of LocalSend peers changes.
 */
public interface DeviceListListener {
    void onDevicesChanged(List devices);
}
