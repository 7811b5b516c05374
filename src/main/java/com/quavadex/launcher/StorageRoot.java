package com.quavadex.launcher;

import android.os.storage.StorageVolume;

/**
 * A storage volume offered as a file manager root: its label, its filesystem path when it can
 * be browsed directly (else null, and the volume is opened through the document tree), and the
 * system volume.
 */
public final class StorageRoot {
    public final String label;
    public final String path;
    public final StorageVolume volume;

    public StorageRoot(String label, String path, StorageVolume volume) {
        this.label = label;
        this.path = path;
        this.volume = volume;
    }
}
