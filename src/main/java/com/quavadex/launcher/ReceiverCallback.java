package com.quavadex.launcher;

import android.content.Context;

import java.util.function.Consumer;

/**
 * Keeps the audio output capabilities up to date: receivers and observers pass in new
 * capabilities and the listener hears about each change.
 */
public final class ReceiverCallback {
    public final Context context;
    public final Consumer<AudioCapabilities> listener;
    public AudioAttributesHolder audioAttributes;
    public Splitter routedDevice;
    public AudioCapabilities capabilities;

    public ReceiverCallback(Context context, Consumer<AudioCapabilities> listener, AudioAttributesHolder audioAttributes,
            Splitter routedDevice) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.audioAttributes = audioAttributes;
        this.routedDevice = routedDevice;
    }

    /** Stores newCapabilities and tells the listener, unless nothing changed. */
    public void update(AudioCapabilities newCapabilities) {
        if (newCapabilities.equals(capabilities)) {
            return;
        }
        capabilities = newCapabilities;
        listener.accept(newCapabilities);
    }
}
