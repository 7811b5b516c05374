package com.quavadex.launcher;

/**
 * Base of the ID3 metadata frames: each carries its four-letter frame id (e.g. "APIC", "COMM").
 */
public abstract class Id3Frame implements RemoteData {
    public final String id;

    public Id3Frame(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return this.id;
    }
}
