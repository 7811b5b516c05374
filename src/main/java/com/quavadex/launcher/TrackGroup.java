package com.quavadex.launcher;

import java.util.Arrays;

/**
 * A group of interchangeable tracks of one content (e.g. the same video at several bitrates).
 * Two groups are equal when id, type and formats match.
 */
public final class TrackGroup {
    public final String id;
    public final int type;
    public final int length;
    public final TrackFormat[] formats;
    private int hashCode;

    public TrackGroup(String id, int type, TrackFormat... formats) {
        this.id = id;
        this.type = type;
        this.formats = formats;
        this.length = formats.length;
    }

    public final TrackFormat getFormat(int index) {
        return this.formats[index];
    }

    /**
     * The index of format in this group by identity, or -1.
     */
    public final int indexOf(TrackFormat format) {
        for (int i = 0; i < this.formats.length; i++) {
            if (format == this.formats[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackGroup other = (TrackGroup) obj;
        return this.id.equals(other.id) && this.type == other.type && Arrays.equals(this.formats, other.formats);
    }

    @Override
    public final int hashCode() {
        if (this.hashCode == 0) {
            this.hashCode = ((527 + this.id.hashCode()) * 31 + this.type) * 31 + Arrays.hashCode(this.formats);
        }
        return this.hashCode;
    }
}
