/*
 * Immutable width and height pair in which each side is -1, as in UNSPECIFIED, or any non-negative
 * value. Equality compares both sides.
 */
package com.quavadex.launcher;

public final class PixelSize {
    public static final PixelSize UNSPECIFIED;
    public final int width;
    public final int height;

    public PixelSize(int w, int h) {
        // Each side must be -1 or at least 0, and Assertions.check is handed the combined result.
        boolean bl = (w == -1 || w >= 0) && (h == -1 || h >= 0);
        Assertions.check(bl);
        this.width = w;
        this.height = h;
    }

    static {
        UNSPECIFIED = new PixelSize(-1, -1);
        new PixelSize(0, 0);
    }

    public final boolean equals(Object obj) {
        boolean bl = false;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            bl = true;
        } else if (obj instanceof PixelSize) {
            PixelSize i = (PixelSize) obj;
            if (this.width == i.width && this.height == i.height) {
                bl = true;
            }
        }
        return bl;
    }

    public final int hashCode() {
        int w = this.width;
        int h = this.height;
        // The width is rotated by 16 bits before the XOR with the height. So 1920x1080 hashes to
        // 0x07800000 ^ 0x438 = 0x07800438, and swapped sizes usually hash differently.
        return h ^ (w >>> 16 | w << 16);
    }

    public final String toString() {
        return this.width + "x" + this.height;
    }
}
