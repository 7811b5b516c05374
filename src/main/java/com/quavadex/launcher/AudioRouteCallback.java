/*
 * Keeps the router's audio capabilities current by recomputing them from its context, audio
 * attributes and routed device each time output devices are added or removed. On removal, the
 * routed device is cleared first if it is among the removed devices, so the new capabilities are
 * computed without it.
 */
package com.quavadex.launcher;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.Objects;

public final class AudioRouteCallback extends AudioDeviceCallback {
    public final ReceiverCallback router;

    public AudioRouteCallback(ReceiverCallback router) {
        super();
        this.router = router;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        ReceiverCallback router = this.router;
        // Any added device can change what output is possible, so capabilities are recomputed
        // without checking which devices arrived.
        router.update(AudioCapabilities.compute(router.context, router.audioAttributes, router.routedDevice));
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        ReceiverCallback router = this.router;
        Splitter activeDevice = router.routedDevice;
        int sdkInt = BuildVersion.SDK_INT;
        for (AudioDeviceInfo removedDevice : removedDevices) {
            if (Objects.equals(removedDevice, activeDevice)) {
                router.routedDevice = null;
                break;
            }
        }
        // Runs after the loop so the routed device has already been cleared when it was removed.
        router.update(AudioCapabilities.compute(router.context, router.audioAttributes, router.routedDevice));
    }
}
