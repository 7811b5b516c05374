/*
 * Ten-slot int table that records in a bit mask which slots were set.
 */
package com.quavadex.launcher;

public final class SparseIntTable {
    public int flags;
    public final int[] values = new int[10];

    public final void setValue(int i, int i2) {
        if (i >= 0) {
            int[] iArr = this.values;
            if (i < iArr.length) {
                this.flags = (1 << i) | this.flags;
                iArr[i] = i2;
            }
        }
    }

    public final int getLimit() {
        // Bit 128 marks slot 7; if it was never set, the limit is 65535.
        if ((this.flags & 128) != 0) {
            return this.values[7];
        }
        return 65535;
    }
}
