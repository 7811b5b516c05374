package com.quavadex.launcher;

import android.content.Context;

import java.util.function.Consumer;

/**
 * Keeps the audio output capabilities up to date: receivers and observers pass in new
 * capabilities and the listener hears about each change.
 */
public final class ReceiverCallback {
    public final Context context;
    public final Consumer<ConnectivityHelper> listener;
    public AudioAttributesHolder audioAttributes;
    public Splitter routedDevice;
    public ConnectivityHelper capabilities;

    public ReceiverCallback(Context context, Consumer<ConnectivityHelper> listener, AudioAttributesHolder audioAttributes,
            Splitter routedDevice) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.audioAttributes = audioAttributes;
        this.routedDevice = routedDevice;
    }

    /** Stores newCapabilities and tells the listener, unless nothing changed. */
    public void update(ConnectivityHelper newCapabilities) {
        if (newCapabilities.equals(capabilities)) {
            return;
        }
        capabilities = newCapabilities;
        listener.accept(newCapabilities);
    }
}
