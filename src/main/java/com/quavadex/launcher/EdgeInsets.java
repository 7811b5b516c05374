/*
 * Immutable left, top, right and bottom insets with value equality, converted to
 * android.graphics.Insets on demand. The of factory returns the shared ZERO instance when every
 * side is 0 and otherwise allocates a new object.
 */
package com.quavadex.launcher;

import android.graphics.Insets;

public final class EdgeInsets {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // Reuses ZERO for the all-zero case; equality is still by value, so an all-zero instance
        // made with the constructor equals ZERO.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) return ZERO;
        return new EdgeInsets(left, top, right, bottom);
    }

    public static final EdgeInsets ZERO = new EdgeInsets(0, 0, 0, 0);

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final Insets toInsets() {
        return InsetsFactory.createInsets(left, top, right, bottom);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // The exact-class check behaves like instanceof here because the class is final.
        if (other == null || EdgeInsets.class != other.getClass()) return false;
        EdgeInsets that = (EdgeInsets) other;
        return bottom == that.bottom && left == that.left &&
                right == that.right && top == that.top;
    }

    @Override
    public final int hashCode() {
        // Combines the sides in order left, top, right, bottom; (1, 2, 3, 4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right +
                ", bottom=" + bottom + '}';
    }
}
